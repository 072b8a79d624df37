/*
 * Wraps a platform LocaleList as a value whose equality, hash and text all come from the list.
 */
package unnamed;

import android.os.LocaleList;

/**
 * Holds a platform LocaleList; equal when the lists are equal.
 */
public final class LocaleListWrapper {
    public final LocaleList localeList;

    public LocaleListWrapper(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public boolean equals(Object other) {
        // Only another LocaleListWrapper can be equal; a bare LocaleList with the same locales is
        // not.
        return other instanceof LocaleListWrapper
                && localeList.equals(((LocaleListWrapper) other).localeList);
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
