/*
 * Groups integer constants under a final class so that other code can refer to them by name.
 */
package resources;

public final class LayoutIds {

    public static final int first = 0x7f0400f6;

    public static final int second = 0x7f0400fc;
}
