/*
 * Read-only iterator over a list, an array or another iterator. For lists and arrays, position is
 * the next index and starts at 0. For the iterator kind, position counts the elements still to
 * skip, and the first hasNext or next call discards them. remove throws in every kind.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// kind 0 walks a list, kind 1 an array, kind 2 an iterator after skipping the first position elements.
public class IndexedIterator implements Iterator, CollectionMarker {
    public final int kind;
    public int position;
    public final Object source;

    @Override
    public final boolean hasNext() {
        Object obj = source;
        switch (kind) {
            case 0:
                ListBase list = (ListBase) obj;
                return position < list.getSize();
            case 1:
                return position < ((Object[]) obj).length;
            default:
                Iterator it = (Iterator) obj;
                // Skipping waits until first use, so the wrapped iterator is not advanced at
                // construction. Offset 2 over a, b, c discards a and b, and next then returns c.
                while (position > 0 && it.hasNext()) {
                    it.next();
                    position--;
                }
                return it.hasNext();
        }
    }

    @Override
    public final Object next() {
        Object obj = source;
        switch (kind) {
            case 0:
                // Checking hasNext first turns an index past getSize into NoSuchElementException
                // before ListBase.get is called.
                if (hasNext()) {
                    return ((ListBase) obj).get(position++);
                }
                throw new NoSuchElementException();
            case 1:
                try {
                    return ((Object[]) obj)[position++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so a failed next leaves position at the array length,
                    // and reports NoSuchElementException as Iterator requires.
                    position--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                Iterator it = (Iterator) obj;
                // Repeats the skip for callers that call next without hasNext; if the skip
                // exhausts the source, the wrapped iterator's next decides the outcome.
                while (position > 0 && it.hasNext()) {
                    it.next();
                    position--;
                }
                return it.next();
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public IndexedIterator(OffsetSource offsetSource) {
        kind = 2;
        source = offsetSource.items.iterator();
        position = offsetSource.offset;
    }

    public IndexedIterator(ListBase list) {
        kind = 0;
        source = list;
    }

    public IndexedIterator(Object[] objArr) {
        kind = 1;
        source = objArr;
    }
}
