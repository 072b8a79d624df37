/*
 * List view over an array of enum constants; lookups use each constant's ordinal as the array
 * index instead of scanning.
 */
package unnamed;

import java.io.Serializable;

import kotlin.enums.EnumEntries;

public final class EnumEntriesList extends ListBase implements EnumEntries, Serializable {
    public final Enum[] entries;

    public EnumEntriesList(final Enum[] entries) {
        super(0);
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(final Object element) {
        if (element instanceof Enum) {
            final Enum entry = (Enum)element;
            final int ordinal = entry.ordinal();
            final Enum[] entries = this.entries;
            // Matches only when the slot at the element's ordinal holds that same instance, so a
            // constant of another enum with an in-range ordinal is rejected.
            if ((ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == entry) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object get(final int index) {
        final Enum[] entries = this.entries;
        final int length = entries.length;
        if (0 <= index) {
            if (index < length) {
                return entries[index];
            }
        }
        // An out-of-range index, e.g. 5 in a size-3 list, is reported through Logger2 with both
        // numbers; null is returned if that call returns.
        Logger2.indexOutOfBounds(Errors.concat("index: ", ", size: ", index, length));
        return null;
    }

    @Override
    public final int indexOf(final Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        final Enum entry = (Enum)element;
        final int ordinal = entry.ordinal();
        final Enum[] entries = this.entries;
        if ((ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == entry) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(final Object element) {
        // Delegates to indexOf, so it yields the same ordinal-based position or -1.
        return this.indexOf(element);
    }
}
