/*
 * Holds a single fixed integer resource id, set once at class load.
 */
package app.resources2;

public final class LayoutIds {
    public static final int layoutResId;

    static {
        layoutResId = 2131231309;
    }
}
