/*
 * Holds fixed lookup tables: forty static int arrays of ids, plus int constants that each give a
 * position inside one of those arrays. A caller selects an id by pairing an array with a constant
 * carrying the same number, so ATTRS_06[ATTRS_06_INDEX_26] reads entry 26 of ATTRS_06, which is
 * 2130968803. The class has no methods and no call order; its only state is the static arrays,
 * whose elements any code can read or overwrite. Each index constant is only meaningful while its
 * array keeps the same entries in the same order.
 */
package app.resources;

/**
 * Attribute id arrays ({@code ATTRS_nn}) and, for each array, the positions of its
 * entries ({@code ATTRS_nn_INDEX_k} is position k in {@code ATTRS_nn}).
 */
public final class ResourceIds {

    /**
     * Selects ATTRS_06[26], which is 2130968803. ATTRS_06 has 42 entries, so valid positions run
     * from 0 to 41.
     */
    public static final int ATTRS_06_INDEX_26 = 26;

    /**
     * Selects ATTRS_12[12], which is 2130969541. ATTRS_12 has 17 entries (0 to 16), so this
     * constant reaches the upper part of the array.
     */
    public static final  int ATTRS_12_INDEX_12 = 12;

    /**
     * Selects ATTRS_20[1], which is 16843192. The same id sits at position 2 in ATTRS_17, so a
     * position constant only works with the array named in its prefix.
     */
    public static final int ATTRS_20_INDEX_1 = 1;

    /**
     * Selects ATTRS_28[12], which is 2130969174. ATTRS_28 has 14 entries, so ATTRS_28_INDEX_13 is
     * the last valid position.
     */
    public static final  int ATTRS_28_INDEX_12 = 12;

    /**
     * Selects ATTRS_33[9], which is 2130968915, the last of its 10 entries. The ids in ATTRS_33
     * jump from 2130968909 to 2130968911, so position 5 holds 2130968911 rather than the first id
     * plus 5; a position cannot be computed from id arithmetic.
     */
    public static final  int ATTRS_33_INDEX_9 = 9;

    /**
     * Selects ATTRS_37[4], which is 16842906. ATTRS_37 jumps from 16842904 to 16842906 between
     * positions 3 and 4, another case where position and id offset differ.
     */
    public static final  int ATTRS_37_INDEX_4 = 4;

    /**
     * Selects ATTRS_39[40], which is 2130969092. ATTRS_39 has 67 entries, the most of any array
     * here, so its constants range up to 66.
     */
    public static final  int ATTRS_39_INDEX_40 = 40;

    /**
     * Selects ATTRS_04[0], which is 16843072. ATTRS_04 has only two entries, so 0 and 1 are its
     * only valid positions.
     */
    public static final  int ATTRS_04_INDEX_0 = 0;

    /**
     * Each of these fields is a static final int with a constant initializer, so Java inlines its
     * value into any class that reads it. After a value here changes, those classes hold the old
     * number until they are recompiled. The declaration order, which interleaves arrays, has no
     * effect on any value.
     */
    public static final  int ATTRS_06_INDEX_27 = 27;

    public static final  int ATTRS_12_INDEX_15 = 15;

    public static final  int ATTRS_20_INDEX_2 = 2;

    public static final  int ATTRS_28_INDEX_13 = 13;

    public static final int ATTRS_37_INDEX_5 = 5;

    public static final  int ATTRS_39_INDEX_41 = 41;

    public static final  int ATTRS_04_INDEX_1 = 1;

    public static final  int ATTRS_06_INDEX_28 = 28;

    public static final  int ATTRS_12_INDEX_16 = 16;

    public static final  int ATTRS_20_INDEX_3 = 3;

    /**
     * Selects ATTRS_34[0], which is 2130968894. ATTRS_34 has 11 entries; positions 7 and 8 hold
     * 2130969566 and 2130969569, the same pair that makes up ATTRS_23.
     */
    public static final  int ATTRS_34_INDEX_0 = 0;

    public static final  int ATTRS_37_INDEX_6 = 6;

    public static final  int ATTRS_39_INDEX_42 = 42;

    public static final  int ATTRS_06_INDEX_29 = 29;

    public static final  int ATTRS_20_INDEX_4 = 4;

    /**
     * Selects ATTRS_29[0], which is 16842931. ATTRS_29 has 35 entries, so its valid positions run
     * from 0 to 34.
     */
    public static final  int ATTRS_29_INDEX_0 = 0;

    public static final  int ATTRS_34_INDEX_1 = 1;

    public static final  int ATTRS_37_INDEX_7 = 7;

    public static final  int ATTRS_39_INDEX_43 = 43;

    /**
     * Selects ATTRS_05[0], which is 16843039. ATTRS_05 has 22 entries; that same id is also entry
     * 4 of ATTRS_06 and entry 0 of ATTRS_35.
     */
    public static final  int ATTRS_05_INDEX_0 = 0;

    public static final  int ATTRS_06_INDEX_30 = 30;

    /**
     * ATTRS_13 holds a single entry, so 0 is its only valid position. Any larger value would make
     * the array read throw ArrayIndexOutOfBoundsException.
     */
    public static final  int ATTRS_13_INDEX_0 = 0;

    public static final  int ATTRS_20_INDEX_5 = 5;

    public static final  int ATTRS_29_INDEX_1 = 1;

    public static final  int ATTRS_34_INDEX_2 = 2;

    public static final  int ATTRS_37_INDEX_8 = 8;

    public static final  int ATTRS_39_INDEX_44 = 44;

    public static final  int ATTRS_05_INDEX_1 = 1;

    public static final  int ATTRS_06_INDEX_31 = 31;

    public static final  int ATTRS_20_INDEX_6 = 6;

    public static final  int ATTRS_29_INDEX_2 = 2;

    public static final  int ATTRS_34_INDEX_3 = 3;

    public static final  int ATTRS_37_INDEX_9 = 9;

    public static final  int ATTRS_39_INDEX_45 = 45;

    public static final  int ATTRS_05_INDEX_2 = 2;

    public static final  int ATTRS_06_INDEX_32 = 32;

    /**
     * Selects ATTRS_14[0], which is 2130969159, the first of its two entries.
     */
    public static final  int ATTRS_14_INDEX_0 = 0;

    public static final  int ATTRS_20_INDEX_7 = 7;

    public static final  int ATTRS_29_INDEX_3 = 3;

    public static final  int ATTRS_34_INDEX_4 = 4;

    public static final  int ATTRS_37_INDEX_10 = 10;

    public static final  int ATTRS_39_INDEX_46 = 46;

    public static final  int ATTRS_05_INDEX_3 = 3;

    public static final  int ATTRS_06_INDEX_33 = 33;

    public static final  int ATTRS_14_INDEX_1 = 1;

    public static final  int ATTRS_20_INDEX_8 = 8;

    public static final  int ATTRS_29_INDEX_4 = 4;

    public static final  int ATTRS_34_INDEX_5 = 5;

    public static final  int ATTRS_37_INDEX_12 = 12;

    public static final  int ATTRS_39_INDEX_47 = 47;

    public static final  int ATTRS_05_INDEX_4 = 4;

    public static final  int ATTRS_06_INDEX_34 = 34;

    public static final  int ATTRS_20_INDEX_9 = 9;

    public static final  int ATTRS_29_INDEX_5 = 5;

    public static final  int ATTRS_34_INDEX_6 = 6;

    public static final  int ATTRS_37_INDEX_14 = 14;

    public static final  int ATTRS_39_INDEX_48 = 48;

    public static final  int ATTRS_05_INDEX_5 = 5;

    public static final  int ATTRS_06_INDEX_35 = 35;

    /**
     * Selects ATTRS_15[0], which is 16843017. ATTRS_15 has three entries, so positions 0 to 2 are
     * valid.
     */
    public static final  int ATTRS_15_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_6 = 6;

    public static final  int ATTRS_34_INDEX_9 = 9;

    public static final  int ATTRS_39_INDEX_49 = 49;

    public static final  int ATTRS_05_INDEX_6 = 6;

    public static final  int ATTRS_06_INDEX_36 = 36;

    public static final  int ATTRS_15_INDEX_1 = 1;

    public static final  int ATTRS_21_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_7 = 7;

    public static final  int ATTRS_34_INDEX_10 = 10;

    /**
     * ATTRS_38 has one entry, 2130969724, so 0 is its only valid position.
     */
    public static final  int ATTRS_38_INDEX_0 = 0;

    public static final  int ATTRS_39_INDEX_50 = 50;

    public static final  int ATTRS_05_INDEX_7 = 7;

    public static final  int ATTRS_06_INDEX_37 = 37;

    public static final  int ATTRS_15_INDEX_2 = 2;

    public static final  int ATTRS_21_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_8 = 8;

    public static final  int ATTRS_39_INDEX_51 = 51;

    public static final  int ATTRS_05_INDEX_8 = 8;

    public static final  int ATTRS_06_INDEX_39 = 39;

    public static final  int ATTRS_21_INDEX_2 = 2;

    public static final  int ATTRS_29_INDEX_9 = 9;

    /**
     * Selects ATTRS_35[0], which is 16843039. ATTRS_35 has 8 entries, and the constants for it run
     * from 0 to 7.
     */
    public static final  int ATTRS_35_INDEX_0 = 0;

    public static final  int ATTRS_39_INDEX_0 = 0;

    public static final  int ATTRS_39_INDEX_52 = 52;

    public static final  int ATTRS_05_INDEX_9 = 9;

    public static final  int ATTRS_06_INDEX_40 = 40;

    /**
     * Selects ATTRS_16[0], which is 16843296. ATTRS_16 has four entries, matching constants 0 to
     * 3.
     */
    public static final  int ATTRS_16_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_10 = 10;

    public static final  int ATTRS_35_INDEX_1 = 1;

    public static final  int ATTRS_39_INDEX_1 = 1;

    public static final  int ATTRS_39_INDEX_53 = 53;

    public static final  int ATTRS_05_INDEX_10 = 10;

    public static final  int ATTRS_06_INDEX_41 = 41;

    public static final  int ATTRS_16_INDEX_1 = 1;

    /**
     * Selects ATTRS_22[0], which is 2130968713. ATTRS_22 holds 2130969816 at position 1, while
     * ATTRS_21 holds the same id at position 2, so the two arrays' constants are not
     * interchangeable.
     */
    public static final  int ATTRS_22_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_11 = 11;

    public static final  int ATTRS_35_INDEX_2 = 2;

    public static final  int ATTRS_39_INDEX_2 = 2;

    public static final  int ATTRS_39_INDEX_54 = 54;

    public static final  int ATTRS_05_INDEX_11 = 11;

    public static final  int ATTRS_16_INDEX_2 = 2;

    public static final  int ATTRS_22_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_12 = 12;

    public static final  int ATTRS_35_INDEX_3 = 3;

    public static final  int ATTRS_39_INDEX_3 = 3;

    public static final  int ATTRS_39_INDEX_55 = 55;

    public static final  int ATTRS_05_INDEX_12 = 12;

    /**
     * Selects ATTRS_07[0], which is 2130968755. ATTRS_07 has seven entries, matching constants 0
     * to 6.
     */
    public static final  int ATTRS_07_INDEX_0 = 0;

    public static final  int ATTRS_16_INDEX_3 = 3;

    public static final  int ATTRS_29_INDEX_13 = 13;

    public static final  int ATTRS_35_INDEX_4 = 4;

    public static final  int ATTRS_39_INDEX_4 = 4;

    public static final  int ATTRS_39_INDEX_56 = 56;

    public static final  int ATTRS_05_INDEX_13 = 13;

    public static final  int ATTRS_07_INDEX_1 = 1;

    /**
     * Selects ATTRS_23[0], which is 2130969566. ATTRS_23 has two entries, and both also appear in
     * many of the larger arrays at positions that differ from array to array.
     */
    public static final  int ATTRS_23_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_14 = 14;

    public static final  int ATTRS_35_INDEX_5 = 5;

    public static final  int ATTRS_39_INDEX_5 = 5;

    public static final  int ATTRS_39_INDEX_59 = 59;

    public static final  int ATTRS_05_INDEX_14 = 14;

    public static final  int ATTRS_07_INDEX_2 = 2;

    public static final  int ATTRS_17_INDEX_0 = 0;

    public static final  int ATTRS_23_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_15 = 15;

    public static final  int ATTRS_35_INDEX_6 = 6;

    public static final  int ATTRS_39_INDEX_6 = 6;

    public static final  int ATTRS_39_INDEX_60 = 60;

    public static final  int ATTRS_05_INDEX_15 = 15;

    public static final  int ATTRS_07_INDEX_3 = 3;

    public static final  int ATTRS_17_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_16 = 16;

    public static final  int ATTRS_35_INDEX_7 = 7;

    public static final  int ATTRS_39_INDEX_7 = 7;

    public static final  int ATTRS_39_INDEX_61 = 61;

    public static final  int ATTRS_05_INDEX_16 = 16;

    public static final  int ATTRS_07_INDEX_4 = 4;

    public static final  int ATTRS_17_INDEX_2 = 2;

    /**
     * Selects ATTRS_24[0], which is 16843958. ATTRS_25 matches ATTRS_24 except at position 0,
     * where it holds 16842804.
     */
    public static final  int ATTRS_24_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_17 = 17;

    public static final  int ATTRS_39_INDEX_8 = 8;

    public static final  int ATTRS_39_INDEX_62 = 62;

    public static final  int ATTRS_05_INDEX_17 = 17;

    public static final  int ATTRS_07_INDEX_5 = 5;

    public static final  int ATTRS_17_INDEX_3 = 3;

    public static final  int ATTRS_24_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_18 = 18;

    /**
     * Selects ATTRS_36[0], which is 2130969642. ATTRS_36 has 26 entries; its ids skip after
     * position 21, so ATTRS_36_INDEX_22 selects 2130969665.
     */
    public static final  int ATTRS_36_INDEX_0 = 0;

    public static final  int ATTRS_39_INDEX_9 = 9;

    public static final  int ATTRS_39_INDEX_63 = 63;

    public static final  int ATTRS_05_INDEX_18 = 18;

    public static final  int ATTRS_07_INDEX_6 = 6;

    public static final  int ATTRS_17_INDEX_4 = 4;

    public static final  int ATTRS_24_INDEX_2 = 2;

    public static final  int ATTRS_29_INDEX_19 = 19;

    public static final  int ATTRS_36_INDEX_1 = 1;

    public static final  int ATTRS_39_INDEX_10 = 10;

    public static final  int ATTRS_39_INDEX_64 = 64;

    public static final  int ATTRS_05_INDEX_19 = 19;

    public static final  int ATTRS_17_INDEX_5 = 5;

    public static final  int ATTRS_29_INDEX_20 = 20;

    public static final  int ATTRS_36_INDEX_2 = 2;

    public static final  int ATTRS_39_INDEX_11 = 11;

    public static final  int ATTRS_39_INDEX_65 = 65;

    public static final  int ATTRS_05_INDEX_20 = 20;

    /**
     * Selects ATTRS_08[0], which is 2130968798, the first of its two entries.
     */
    public static final  int ATTRS_08_INDEX_0 = 0;

    public static final  int ATTRS_17_INDEX_6 = 6;

    public static final  int ATTRS_25_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_21 = 21;

    public static final  int ATTRS_36_INDEX_3 = 3;

    public static final  int ATTRS_39_INDEX_12 = 12;

    public static final  int ATTRS_39_INDEX_66 = 66;

    public static final  int ATTRS_08_INDEX_1 = 1;

    public static final  int ATTRS_17_INDEX_7 = 7;

    public static final  int ATTRS_25_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_22 = 22;

    public static final  int ATTRS_36_INDEX_4 = 4;

    public static final  int ATTRS_39_INDEX_13 = 13;

    public static final  int ATTRS_06_INDEX_0 = 0;

    public static final  int ATTRS_17_INDEX_8 = 8;

    public static final  int ATTRS_25_INDEX_2 = 2;

    public static final  int ATTRS_29_INDEX_23 = 23;

    public static final  int ATTRS_36_INDEX_5 = 5;

    public static final  int ATTRS_39_INDEX_14 = 14;

    /**
     * Selects ATTRS_40[0], which is 16842804. ATTRS_40 has three entries, and 16842804 is also
     * entry 0 of ATTRS_06 and ATTRS_25.
     */
    public static final  int ATTRS_40_INDEX_0 = 0;

    /**
     * Selects ATTRS_01[0], which is 16842964. ATTRS_01 has 8 entries, matching constants 0 to 7.
     */
    public static final  int ATTRS_01_INDEX_0 = 0;

    public static final  int ATTRS_06_INDEX_1 = 1;

    /**
     * Selects ATTRS_09[0], which is 2130968799. ATTRS_09 has three entries.
     */
    public static final  int ATTRS_09_INDEX_0 = 0;

    public static final  int ATTRS_17_INDEX_9 = 9;

    public static final  int ATTRS_29_INDEX_24 = 24;

    public static final  int ATTRS_36_INDEX_6 = 6;

    public static final  int ATTRS_39_INDEX_15 = 15;

    public static final  int ATTRS_40_INDEX_1 = 1;

    public static final  int ATTRS_01_INDEX_1 = 1;

    public static final  int ATTRS_06_INDEX_2 = 2;

    public static final  int ATTRS_09_INDEX_1 = 1;

    public static final  int ATTRS_17_INDEX_10 = 10;

    /**
     * Selects ATTRS_26[0], which is 2130969304. ATTRS_26 has five entries, matching constants 0 to
     * 4.
     */
    public static final  int ATTRS_26_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_25 = 25;

    public static final  int ATTRS_36_INDEX_7 = 7;

    public static final  int ATTRS_39_INDEX_16 = 16;

    public static final  int ATTRS_40_INDEX_2 = 2;

    public static final  int ATTRS_01_INDEX_2 = 2;

    public static final  int ATTRS_06_INDEX_3 = 3;

    public static final  int ATTRS_09_INDEX_2 = 2;

    public static final  int ATTRS_17_INDEX_11 = 11;

    public static final  int ATTRS_26_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_26 = 26;

    public static final  int ATTRS_36_INDEX_8 = 8;

    public static final  int ATTRS_39_INDEX_17 = 17;

    public static final  int ATTRS_01_INDEX_3 = 3;

    public static final  int ATTRS_06_INDEX_4 = 4;

    public static final  int ATTRS_17_INDEX_12 = 12;

    public static final  int ATTRS_26_INDEX_2 = 2;

    public static final  int ATTRS_29_INDEX_27 = 27;

    public static final  int ATTRS_36_INDEX_9 = 9;

    public static final  int ATTRS_39_INDEX_18 = 18;

    public static final  int ATTRS_01_INDEX_4 = 4;

    public static final  int ATTRS_06_INDEX_5 = 5;

    /**
     * Selects ATTRS_10[0], which is 2130968812. ATTRS_10 has six entries, so ATTRS_10_INDEX_5
     * selects the last one, 2130969583.
     */
    public static final  int ATTRS_10_INDEX_0 = 0;

    public static final  int ATTRS_17_INDEX_13 = 13;

    public static final  int ATTRS_26_INDEX_3 = 3;

    /**
     * Selects ATTRS_29[30], which is 2130969624. The entries just before it, at positions 28 and
     * 29, are 2130969566 and 2130969569.
     */
    public static final  int ATTRS_29_INDEX_30 = 30;

    public static final  int ATTRS_36_INDEX_10 = 10;

    public static final  int ATTRS_39_INDEX_19 = 19;

    public static final  int ATTRS_01_INDEX_5 = 5;

    public static final  int ATTRS_06_INDEX_6 = 6;

    public static final  int ATTRS_10_INDEX_2 = 2;

    public static final  int ATTRS_17_INDEX_14 = 14;

    public static final  int ATTRS_26_INDEX_4 = 4;

    public static final  int ATTRS_29_INDEX_31 = 31;

    public static final  int ATTRS_36_INDEX_11 = 11;

    public static final  int ATTRS_39_INDEX_20 = 20;

    public static final  int ATTRS_01_INDEX_6 = 6;

    public static final  int ATTRS_06_INDEX_7 = 7;

    public static final  int ATTRS_10_INDEX_3 = 3;

    public static final  int ATTRS_17_INDEX_15 = 15;

    public static final  int ATTRS_29_INDEX_32 = 32;

    public static final  int ATTRS_36_INDEX_12 = 12;

    public static final  int ATTRS_39_INDEX_21 = 21;

    public static final  int ATTRS_01_INDEX_7 = 7;

    public static final  int ATTRS_06_INDEX_8 = 8;

    public static final  int ATTRS_10_INDEX_4 = 4;

    public static final  int ATTRS_17_INDEX_16 = 16;

    /**
     * Selects ATTRS_27[0], which is 16843093. ATTRS_27 has five entries, matching constants 0 to
     * 4.
     */
    public static final  int ATTRS_27_INDEX_0 = 0;

    public static final  int ATTRS_29_INDEX_33 = 33;

    public static final  int ATTRS_36_INDEX_13 = 13;

    public static final  int ATTRS_39_INDEX_22 = 22;

    public static final  int ATTRS_06_INDEX_9 = 9;

    public static final  int ATTRS_10_INDEX_5 = 5;

    public static final  int ATTRS_17_INDEX_19 = 19;

    public static final  int ATTRS_27_INDEX_1 = 1;

    public static final  int ATTRS_29_INDEX_34 = 34;

    public static final  int ATTRS_36_INDEX_14 = 14;

    public static final  int ATTRS_39_INDEX_23 = 23;

    /**
     * Selects ATTRS_02[0], which is 2130969275. ATTRS_02 has three consecutive ids at positions 0
     * to 2.
     */
    public static final  int ATTRS_02_INDEX_0 = 0;

    public static final  int ATTRS_06_INDEX_10 = 10;

    public static final  int ATTRS_17_INDEX_20 = 20;

    public static final  int ATTRS_27_INDEX_2 = 2;

    public static final  int ATTRS_36_INDEX_15 = 15;

    public static final  int ATTRS_39_INDEX_24 = 24;

    public static final  int ATTRS_02_INDEX_1 = 1;

    public static final  int ATTRS_06_INDEX_11 = 11;

    /**
     * Selects ATTRS_11[0], which is 2130968668. That is also the only entry of ATTRS_13.
     */
    public static final  int ATTRS_11_INDEX_0 = 0;

    public static final  int ATTRS_27_INDEX_3 = 3;

    /**
     * ATTRS_30 has one entry, 2130969351, which is also entry 1 of ATTRS_09.
     */
    public static final  int ATTRS_30_INDEX_0 = 0;

    public static final  int ATTRS_36_INDEX_16 = 16;

    public static final  int ATTRS_39_INDEX_25 = 25;

    public static final  int ATTRS_02_INDEX_2 = 2;

    public static final  int ATTRS_06_INDEX_12 = 12;

    public static final  int ATTRS_11_INDEX_1 = 1;

    /**
     * Selects ATTRS_18[0], which is 2130968754. ATTRS_18 has three entries.
     */
    public static final  int ATTRS_18_INDEX_0 = 0;

    public static final  int ATTRS_27_INDEX_4 = 4;

    public static final  int ATTRS_36_INDEX_17 = 17;

    public static final  int ATTRS_39_INDEX_26 = 26;

    public static final  int ATTRS_06_INDEX_13 = 13;

    public static final  int ATTRS_18_INDEX_1 = 1;

    /**
     * ATTRS_31 has one entry, so 0 is its only valid position.
     */
    public static final  int ATTRS_31_INDEX_0 = 0;

    public static final  int ATTRS_36_INDEX_18 = 18;

    public static final  int ATTRS_39_INDEX_27 = 27;

    /**
     * Selects ATTRS_03[0], which is 2130968648. ATTRS_03 has 12 entries, so ATTRS_03_INDEX_11
     * selects the last one, 2130969820.
     */
    public static final  int ATTRS_03_INDEX_0 = 0;

    public static final  int ATTRS_06_INDEX_14 = 14;

    public static final  int ATTRS_12_INDEX_0 = 0;

    public static final  int ATTRS_18_INDEX_2 = 2;

    public static final  int ATTRS_28_INDEX_0 = 0;

    public static final  int ATTRS_36_INDEX_19 = 19;

    public static final  int ATTRS_39_INDEX_28 = 28;

    public static final  int ATTRS_03_INDEX_1 = 1;

    public static final  int ATTRS_06_INDEX_15 = 15;

    public static final  int ATTRS_12_INDEX_1 = 1;

    public static final  int ATTRS_28_INDEX_1 = 1;

    /**
     * ATTRS_32 has one entry, 2130968675, so 0 is its only valid position.
     */
    public static final  int ATTRS_32_INDEX_0 = 0;

    public static final  int ATTRS_36_INDEX_20 = 20;

    public static final  int ATTRS_39_INDEX_29 = 29;

    public static final  int ATTRS_03_INDEX_2 = 2;

    public static final  int ATTRS_06_INDEX_16 = 16;

    public static final  int ATTRS_12_INDEX_2 = 2;

    /**
     * Selects ATTRS_19[1], which is 2130968935. ATTRS_19 has 10 entries, and position 0 holds
     * 16843277.
     */
    public static final  int ATTRS_19_INDEX_1 = 1;

    public static final  int ATTRS_28_INDEX_2 = 2;

    public static final  int ATTRS_36_INDEX_21 = 21;

    public static final  int ATTRS_39_INDEX_30 = 30;

    public static final  int ATTRS_03_INDEX_3 = 3;

    public static final  int ATTRS_06_INDEX_17 = 17;

    public static final  int ATTRS_12_INDEX_3 = 3;

    public static final  int ATTRS_19_INDEX_2 = 2;

    public static final  int ATTRS_28_INDEX_3 = 3;

    /**
     * Selects ATTRS_33[0], which is 2130968905, the first of its 10 entries.
     */
    public static final  int ATTRS_33_INDEX_0 = 0;

    public static final  int ATTRS_36_INDEX_22 = 22;

    public static final  int ATTRS_39_INDEX_31 = 31;

    public static final  int ATTRS_03_INDEX_4 = 4;

    public static final  int ATTRS_06_INDEX_18 = 18;

    public static final  int ATTRS_12_INDEX_4 = 4;

    public static final  int ATTRS_19_INDEX_3 = 3;

    public static final  int ATTRS_28_INDEX_4 = 4;

    public static final  int ATTRS_33_INDEX_1 = 1;

    public static final  int ATTRS_36_INDEX_23 = 23;

    public static final  int ATTRS_39_INDEX_32 = 32;

    public static final  int ATTRS_03_INDEX_5 = 5;

    public static final  int ATTRS_06_INDEX_19 = 19;

    public static final  int ATTRS_12_INDEX_5 = 5;

    public static final  int ATTRS_19_INDEX_4 = 4;

    public static final  int ATTRS_28_INDEX_5 = 5;

    public static final  int ATTRS_33_INDEX_2 = 2;

    public static final  int ATTRS_36_INDEX_24 = 24;

    public static final  int ATTRS_39_INDEX_33 = 33;

    public static final  int ATTRS_03_INDEX_6 = 6;

    public static final  int ATTRS_06_INDEX_20 = 20;

    public static final  int ATTRS_12_INDEX_6 = 6;

    public static final  int ATTRS_19_INDEX_6 = 6;

    public static final  int ATTRS_28_INDEX_6 = 6;

    public static final  int ATTRS_33_INDEX_3 = 3;

    public static final  int ATTRS_36_INDEX_25 = 25;

    public static final  int ATTRS_39_INDEX_34 = 34;

    public static final  int ATTRS_03_INDEX_7 = 7;

    public static final  int ATTRS_06_INDEX_21 = 21;

    public static final  int ATTRS_12_INDEX_7 = 7;

    public static final  int ATTRS_19_INDEX_7 = 7;

    public static final  int ATTRS_28_INDEX_7 = 7;

    public static final  int ATTRS_33_INDEX_4 = 4;

    public static final  int ATTRS_39_INDEX_35 = 35;

    public static final  int ATTRS_03_INDEX_8 = 8;

    public static final  int ATTRS_06_INDEX_22 = 22;

    public static final  int ATTRS_12_INDEX_8 = 8;

    public static final  int ATTRS_19_INDEX_8 = 8;

    public static final  int ATTRS_28_INDEX_8 = 8;

    public static final  int ATTRS_33_INDEX_5 = 5;

    /**
     * Selects ATTRS_37[0], which is 16842901. ATTRS_37 has 16 entries, matching positions 0 to 15.
     */
    public static final  int ATTRS_37_INDEX_0 = 0;

    public static final  int ATTRS_39_INDEX_36 = 36;

    public static final  int ATTRS_03_INDEX_9 = 9;

    public static final  int ATTRS_06_INDEX_23 = 23;

    public static final  int ATTRS_12_INDEX_9 = 9;

    public static final  int ATTRS_19_INDEX_9 = 9;

    public static final  int ATTRS_28_INDEX_9 = 9;

    public static final  int ATTRS_33_INDEX_6 = 6;

    public static final  int ATTRS_37_INDEX_1 = 1;

    public static final  int ATTRS_39_INDEX_37 = 37;

    public static final  int ATTRS_03_INDEX_10 = 10;

    public static final  int ATTRS_06_INDEX_24 = 24;

    public static final  int ATTRS_12_INDEX_10 = 10;

    public static final  int ATTRS_28_INDEX_10 = 10;

    public static final  int ATTRS_33_INDEX_7 = 7;

    public static final  int ATTRS_37_INDEX_2 = 2;

    public static final  int ATTRS_39_INDEX_38 = 38;

    public static final  int ATTRS_03_INDEX_11 = 11;

    public static final  int ATTRS_06_INDEX_25 = 25;

    public static final  int ATTRS_12_INDEX_11 = 11;

    /**
     * Selects ATTRS_20[0], which is 16843191. ATTRS_20 has 10 entries, and every position from 0
     * to 9 has a constant.
     */
    public static final  int ATTRS_20_INDEX_0 = 0;

    public static final  int ATTRS_28_INDEX_11 = 11;

    public static final  int ATTRS_33_INDEX_8 = 8;

    public static final  int ATTRS_37_INDEX_3 = 3;

    public static final  int ATTRS_39_INDEX_39 = 39;

    /**
     * Each array lists its ids in ascending order, as does every other array below. The final
     * modifier fixes only the array reference, so a write such as ATTRS_01[0] = x changes the
     * entry for every reader. Inserting or removing an entry shifts every later position, which
     * leaves the matching index constants pointing at different ids.
     */
    public static final int[] ATTRS_01 = {
            16842964, 16843919, 16844096, 2130968983, 2130969006, 2130969281, 2130969282, 2130969619
    };

    public static final int[] ATTRS_02 = {
            2130969275, 2130969276, 2130969277
    };

    public static final int[] ATTRS_03 = {
            2130968648, 2130968658, 2130968659, 2130968661, 2130968662, 2130968663, 2130969104, 2130969105,
            2130969363, 2130969468, 2130969819, 2130969820
    };

    /**
     * ATTRS_04 has two entries, one from the lower id range and one from the higher.
     */
    public static final int[] ATTRS_04 = {
            16843072, 2130969142
    };

    public static final int[] ATTRS_05 = {
            16843039, 16843040, 16843840, 2130968656, 2130968670, 2130968671, 2130968672, 2130968673,
            2130968674, 2130968676, 2130968677, 2130968678, 2130969083, 2130969310, 2130969311, 2130969312,
            2130969481, 2130969483, 2130969484, 2130969487, 2130969566, 2130969569
    };

    /**
     * ATTRS_06 has 42 entries. The first seven are in the lower 168xxxxx range and the rest in the
     * 213xxxxx range, so ascending order puts ATTRS_06_INDEX_7 at the first of the higher ids,
     * 2130968756.
     */
    public static final int[] ATTRS_06 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968756, 2130968757,
            2130968761, 2130968762, 2130968764, 2130968765, 2130968766, 2130968768, 2130968769, 2130968770,
            2130968771, 2130968772, 2130968773, 2130968774, 2130968779, 2130968780, 2130968781, 2130968783,
            2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968997,
            2130969095, 2130969108, 2130969113, 2130969541, 2130969566, 2130969569, 2130969579, 2130969719,
            2130969734
    };

    public static final int[] ATTRS_07 = {
            2130968755, 2130968775, 2130968776, 2130968777, 2130969563, 2130969587, 2130969588
    };

    public static final int[] ATTRS_08 = {
            2130968798, 2130968801
    };

    public static final int[] ATTRS_09 = {
            2130968799, 2130969351, 2130969564
    };

    public static final int[] ATTRS_10 = {
            2130968812, 2130968983, 2130969016, 2130969095, 2130969579, 2130969583
    };

    public static final int[] ATTRS_11 = {
            2130968668, 2130968669
    };

    /**
     * ATTRS_12 has 17 entries; ATTRS_12_INDEX_13 would be 2130969566 and ATTRS_12_INDEX_14 would
     * be 2130969569.
     */
    public static final int[] ATTRS_12 = {
            16842766, 2130968656, 2130968657, 2130968682, 2130968983, 2130968997, 2130969028, 2130969029,
            2130969095, 2130969106, 2130969365, 2130969517, 2130969541, 2130969566, 2130969569, 2130969579,
            2130969814
    };

    public static final int[] ATTRS_13 = {
            2130968668
    };

    public static final int[] ATTRS_14 = {
            2130969159, 2130969285
    };

    public static final int[] ATTRS_15 = {
            16843017, 16843264, 2130969080
    };

    public static final int[] ATTRS_16 = {
            16843296, 16843916, 2130969584, 2130969585
    };

    public static final int[] ATTRS_17 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968910,
            2130968983, 2130969107, 2130969109, 2130969110, 2130969111, 2130969114, 2130969115, 2130969541,
            2130969566, 2130969569, 2130969621, 2130969622
    };

    public static final int[] ATTRS_18 = {
            2130968754, 2130969563, 2130969588
    };

    public static final int[] ATTRS_19 = {
            16843277, 2130968935, 2130968936, 2130968937, 2130968938, 2130969465, 2130969527, 2130969845,
            2130969846, 2130969847
    };

    public static final int[] ATTRS_20 = {
            16843191, 16843192, 16843193, 16843194, 2130969140, 2130969152, 2130969153, 2130969160,
            2130969161, 2130969165
    };

    public static final int[] ATTRS_21 = {
            2130968713, 2130968748, 2130969816
    };

    /**
     * Unlike ATTRS_21, this array lacks 2130968748, so 2130969816 moves from position 2 down to
     * position 1.
     */
    public static final int[] ATTRS_22 = {2130968713, 2130969816};

    public static final int[] ATTRS_23 = {
            2130969566, 2130969569
    };

    /**
     * ATTRS_24 and ATTRS_25 both hold three entries and share their last two ids at positions 1
     * and 2.
     */
    public static final int[] ATTRS_24 = {16843958, 16844159, 2130969284};

    public static final int[] ATTRS_25 = {16842804, 16844159, 2130969284};

    public static final int[] ATTRS_26 = {
            2130969304, 2130969306, 2130969459, 2130969630, 2130969760
    };

    public static final int[] ATTRS_27 = {
            16843093, 16843097, 16843173, 2130969309, 2130969566
    };

    public static final int[] ATTRS_28 = {
            2130968656, 2130968983, 2130969138, 2130969139, 2130969144, 2130969145, 2130969149, 2130969150,
            2130969151, 2130969163, 2130969164, 2130969165, 2130969174, 2130969371
    };

    /**
     * ATTRS_29 has 35 entries (positions 0 to 34); ATTRS_29_INDEX_34 selects 2130969782.
     */
    public static final int[] ATTRS_29 = {
            16842931, 16842964, 16842973, 16843039, 2130968685, 2130968955, 2130968956, 2130968974,
            2130968983, 2130969088, 2130969139, 2130969141, 2130969143, 2130969144, 2130969145, 2130969146,
            2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
            2130969162, 2130969165, 2130969166, 2130969371, 2130969566, 2130969569, 2130969624, 2130969625,
            2130969626, 2130969627, 2130969782
    };

    public static final int[] ATTRS_30 = {2130969351};

    public static final int[] ATTRS_31 = {2130969134};

    public static final int[] ATTRS_32 = {2130968675};

    /**
     * ATTRS_33 has 10 entries with no 2130968910, so positions 5 to 9 each sit one below their id
     * offset.
     */
    public static final int[] ATTRS_33 = {
            2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968911, 2130968912, 2130968913,
            2130968914, 2130968915
    };

    public static final int[] ATTRS_34 = {
            2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130969566,
            2130969569, 2130969621, 2130969622
    };

    public static final int[] ATTRS_35 = {
            16843039, 2130968612, 2130968632, 2130968653, 2130968656, 2130968657, 2130968983, 2130969361
    };

    /**
     * ATTRS_36 has 26 entries, and ATTRS_36_INDEX_25 selects the last one, 2130969669.
     */
    public static final int[] ATTRS_36 = {
            2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649,
            2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657,
            2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969665, 2130969667,
            2130969668, 2130969669
    };

    /**
     * ATTRS_37 has 16 entries; ATTRS_37_INDEX_14 selects 2130969674.
     */
    public static final int[] ATTRS_37 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969068, 2130969077, 2130969674, 2130969729
    };

    public static final int[] ATTRS_38 = {2130969724};

    /**
     * ATTRS_39 has 67 entries. Its 2130969566 and 2130969569 sit at positions 57 and 58, and
     * ATTRS_39_INDEX_66 selects the last entry, 2130969636.
     */
    public static final int[] ATTRS_39 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698,
            2130968699, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968989,
            2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968998, 2130968999, 2130969000,
            2130969001, 2130969002, 2130969003, 2130969004, 2130969007, 2130969090, 2130969091, 2130969092,
            2130969093, 2130969098, 2130969099, 2130969100, 2130969101, 2130969491, 2130969492, 2130969493,
            2130969494, 2130969495, 2130969504, 2130969505, 2130969506, 2130969513, 2130969514, 2130969515,
            2130969566, 2130969569, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969634,
            2130969635, 2130969636
    };

    /**
     * ATTRS_40 has three entries, and ATTRS_40_INDEX_2 selects 2130968996.
     */
    public static final int[] ATTRS_40 = {16842804, 2130968995, 2130968996};

}
