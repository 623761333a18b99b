/*
 * Holds two attribute id arrays with named positions into each, so callers read entries by
 * constant index instead of literal numbers.
 */
package app.ids.core;

/**
 * Attribute id arrays and the indices into them.
 */
public final class StyleableAttrIds {
    public static final int[] twoAttrIds = new int[]{
            2130969170,
            2130969618
    };

    public static final int firstIndex = 0;
    public static final int secondIndex = 1;

    public static final int[] sevenAttrIds = new int[]{
            16842931,
            2130969186,
            2130969187,
            2130969189,
            2130969241,
            2130969256,
            2130969257,
    };

    /**
     * Counting restarts at zero here: thirdIndex through ninthIndex address positions 0 to 6 of
     * sevenAttrIds, not of twoAttrIds.
     */
    public static final int thirdIndex = 0;
    public static final int fourthIndex = 1;
    public static final int fifthIndex = 2;
    public static final int sixthIndex = 3;
    public static final int seventhIndex = 4;
    public static final int eighthIndex = 5;
    public static final int ninthIndex = 6;
}
