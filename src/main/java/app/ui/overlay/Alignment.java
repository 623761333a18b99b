/*
 * Enumerates two constants, auto and center, with no behavior attached.
 */
package app.ui.overlay;

public enum Alignment {
    auto,
    center
}
