/*
 * Skips the first offset items of a sequence; each iterator() call builds a new IndexedIterator
 * over this source.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * The items of a sequence after its first offset items.
 */
public final class OffsetSource implements Sequence {
    public final Sequence items;
    public final int offset;

    public OffsetSource(Sequence items, int offset) {
        // A negative offset fails here at construction; zero is accepted.
        if (offset < 0) {
            throw new IllegalArgumentException("count must be non-negative, but was " + offset + '.');
        }
        this.items = items;
        this.offset = offset;
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this);
    }
}
