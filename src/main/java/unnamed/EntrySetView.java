package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The entry set of a multimap's map view; removal goes through EntryIterator.
 */
public final class EntrySetView extends AbstractSet {
    public final MultimapAsMap asMap;

    public EntrySetView(MultimapAsMap asMap) {
        this.asMap = asMap;
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(this.asMap);
    }

    @Override
    public final int size() {
        return this.asMap.map.size();
    }
}
