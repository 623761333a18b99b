package app.ids.widget;

/**
 * Resource id constant.
 */
public final class IntegerResIds {
    /**
     * Literal value; it does not follow changes to the app's resources.
     */
    public static final int resourceId = 2131165300;
}
