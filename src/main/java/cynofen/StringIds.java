/*
 * Holds one integer constant under a final class so that other code can refer to it by name.
 */
package cynofen;

public final class StringIds {

    public static final int first = 0x7f050007;
}
