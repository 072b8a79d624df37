package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * The value lists of a multimap's map view, one per key.
 */
public final class ValuesView extends AbstractCollection {
    public final MultimapAsMap asMap;

    public ValuesView(MultimapAsMap asMap) {
        this.asMap = asMap;
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(this.asMap, 1);
    }

    @Override
    public final int size() {
        return this.asMap.map.size();
    }
}
