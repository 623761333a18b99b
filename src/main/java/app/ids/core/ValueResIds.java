package app.ids.core;

/**
 * Resource id constant.
 */
public final class ValueResIds {
    /**
     * Literal value; it does not follow changes to the app's resources.
     */
    public static final int resourceId = 2131821713;
}
