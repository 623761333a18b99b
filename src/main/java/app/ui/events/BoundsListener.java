/*
 * Single-method callback passed four int bounds values in declared order.
 */
package app.ui.events;

public interface BoundsListener {
    void onBoundsChanged(int l, int t, int r, int b);
}
