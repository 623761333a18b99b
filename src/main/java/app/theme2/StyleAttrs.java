/*
 * Holds a fixed array of six style attribute ids, built once at class load.
 */
package app.theme2;

public final class StyleAttrs {
    public static final int[] styleAttrIds;

    static {
        styleAttrIds = new int[]{2130969373, 2130969374, 2130969466, 2130969467, 2130969759, 2130969773};
    }
}
