/*
 * Groups integer constants under a final class so that other code can refer to them by name.
 */
package cynofen;

public final class ColorIds {

    public static final int first = 0x7f080277;

    public static final int second = 0x7f080278;

    public static final int third = 0x7f08027c;
}
