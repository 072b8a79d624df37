package unnamed;

/**
 * An entry of an IterableMap, linked to its neighbours in insertion order.
 */
public final class MapEntry {
    public final Object key;
    public final Object value;
    public MapEntry next;
    public MapEntry previous;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
