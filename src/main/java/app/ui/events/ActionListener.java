/*
 * Single-method callback with no arguments, fired for one action.
 */
package app.ui.events;

public interface ActionListener {
    void onAction();
}
