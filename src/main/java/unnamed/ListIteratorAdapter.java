/*
 * Exposes a List's ListIterator as a plain Iterator, forwarding each call to it unchanged.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates the adapter's source list, first to last, through the list's ListIterator.
 */
public final class ListIteratorAdapter implements Iterator {
    public final ListIterator iterator;

    public ListIteratorAdapter(IterableAdapter adapter) {
        // The cast needs adapter.source to be a List; anything else throws ClassCastException
        // here, at construction.
        this.iterator = ((List) adapter.source).listIterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.iterator.next();
    }

    @Override
    public final void remove() {
        // Removal reaches the source list only if that list's iterator supports it.
        this.iterator.remove();
    }
}
