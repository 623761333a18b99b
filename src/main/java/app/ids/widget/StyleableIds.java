package app.ids.widget;

/**
 * Attribute id array and the index into it.
 */
public final class StyleableIds {
    public static final int[] attrIds = new int[]{
            2130968983
    };

    /**
     * Position of the only entry in attrIds.
     */
    public static final int firstIndex = 0;
}
