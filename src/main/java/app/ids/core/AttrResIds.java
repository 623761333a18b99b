package app.ids.core;

/**
 * Resource id constant.
 */
public final class AttrResIds {
    /**
     * Literal value; it does not follow changes to the app's resources.
     */
    public static final int resourceId = 2130968904;
}
