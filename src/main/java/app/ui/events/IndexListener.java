/*
 * Single-method callback that receives the new index as an int.
 */
package app.ui.events;

public interface IndexListener {
    void onIndexChanged(int index);
}
