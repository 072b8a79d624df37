package unnamed;

import java.util.HashMap;

// Keeps a key-to-entry index beside the base map for direct lookups.
public final class KeyedSet extends IterableMap {
    public final HashMap entriesById = new HashMap<>();

    @Override
    public final MapEntry getEntry(Object key) {
        return (MapEntry) this.entriesById.get(key);
    }

    @Override
    public final Object remove(Object key) {
        Object removed = super.remove(key);
        this.entriesById.remove(key);
        return removed;
    }
}
