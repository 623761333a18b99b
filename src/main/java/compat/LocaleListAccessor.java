package compat;

import java.util.Locale;

/**
 * A locale list as the platform holds it, read by index.
 */
public interface LocaleListAccessor {
    Object getLocaleList();

    Locale get(int index);
}
