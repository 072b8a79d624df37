package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks the keys of a multimap's map view. kind 0 yields (key, live value list) entries; kind 1
 * yields the value lists alone. remove drops the current key and all its values.
 */
public final class EntryIterator implements Iterator {
    public final MultimapAsMap asMap;
    public final int kind;
    public final Iterator entries;
    public Collection current;

    public EntryIterator(MultimapAsMap asMap) {
        this(asMap, 0);
    }

    public EntryIterator(MultimapAsMap asMap, int kind) {
        this.asMap = asMap;
        this.kind = kind;
        this.entries = asMap.map.entrySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.entries.hasNext();
    }

    @Override
    public final Object next() {
        Map.Entry entry = (Map.Entry) this.entries.next();
        this.current = (Collection) entry.getValue();
        Object key = entry.getKey();
        ValueList values = this.asMap.get(key);
        return this.kind == 1 ? values : new AbstractMap.SimpleImmutableEntry(key, values);
    }

    @Override
    public final void remove() {
        if (this.current == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        this.entries.remove();
        this.asMap.owner.totalSize -= this.current.size();
        this.current.clear();
        this.current = null;
    }
}
