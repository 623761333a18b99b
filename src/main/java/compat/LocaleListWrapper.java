/*
 * Adapts an android LocaleList to LocaleListAccessor by delegating lookup, equality, hashing and
 * text to the wrapped list.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListAccessor {
    public final LocaleList localeList;

    /**
     * The argument must be a LocaleList, or the cast throws.
     */
    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public Object getLocaleList() {
        return this.localeList;
    }

    @Override
    public boolean equals(Object other) {
        // Two wrappers are equal when their underlying lists are equal.
        return this.localeList.equals(((LocaleListAccessor) other).getLocaleList());
    }

    @Override
    public Locale get(int index) {
        return this.localeList.get(index);
    }

    @Override
    public int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public String toString() {
        return this.localeList.toString();
    }
}
