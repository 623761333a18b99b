/*
 * Groups integer constants under a final class so that other code can refer to them by name.
 */
package cynofen;

public final class StyleIds {

    public static final int first = 0x7f110126;

    public static final int second = 0x7f110333;
}
