/*
 * Holds one integer constant under a final class so that other code can refer to it by name.
 */
package resources;

public final class DrawableIds {

    public static final int first = 0x7f080239;
}
