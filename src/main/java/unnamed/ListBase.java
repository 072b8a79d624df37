package unnamed;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * Base of the read-only lists: a subclass gives getSize and get, and searching, iteration and
 * sublists come from AbstractList. kind is 0 for every list so far.
 */
public abstract class ListBase extends AbstractList {
    public final int kind;

    public ListBase(int kind) {
        this.kind = kind;
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public Iterator iterator() {
        return new IndexedIterator(this);
    }
}
