/*
 * Presents a source object as a Kotlin Sequence, with kind choosing how iterator() reads it. 0
 * iterates a List, 1 wraps this in a ListIteratorAdapter, and any other value returns the source
 * itself, so every call gets the same Iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

public final class IterableAdapter implements Sequence {
    public final int kind;
    public final Object source;

    public IterableAdapter(final Object arg, final int kind) {
        this.kind = kind;
        source = arg;
    }

    @Override
    public final Iterator iterator() {
        final Object s = source;
        final int k = kind;

        switch (k) {
            case 0:
                return ((List) s).iterator();
            case 1:
                return new ListIteratorAdapter(this);
            default:
                return (Iterator) s;
        }
    }
}
