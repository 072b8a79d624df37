package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * The live list of values of one key of a multimap. Changes go to the backing list and keep the
 * owner's totalSize in step; the key leaves the backing map when its last value is removed and
 * comes back with the next one. ancestor is the enclosing list of a sublist view, null here.
 */
public class ValueList extends AbstractList {
    public final MultimapOwner owner;
    public final Object key;
    public final List delegate;
    public final ValueList ancestor;

    public ValueList(MultimapOwner owner, Object key, List delegate, ValueList ancestor) {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    @Override
    public final Object get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }

    @Override
    public final Object set(int index, Object element) {
        return this.delegate.set(index, element);
    }

    @Override
    public final void add(int index, Object element) {
        boolean wasEmpty = this.delegate.isEmpty();
        this.delegate.add(index, element);
        this.owner.totalSize++;
        if (wasEmpty) {
            this.owner.backingMap.put(this.key, this.delegate);
        }
    }

    @Override
    public final Object remove(int index) {
        Object removed = this.delegate.remove(index);
        this.owner.totalSize--;
        if (this.delegate.isEmpty()) {
            this.owner.backingMap.remove(this.key);
        }
        return removed;
    }
}
