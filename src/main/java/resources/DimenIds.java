/*
 * Groups integer constants under a final class so that other code can refer to them by name.
 */
package resources;

public final class DimenIds {

    public static final int first = 0x7f06009d;

    public static final int second = 0x7f0600a0;
}
