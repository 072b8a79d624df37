/*
 * Holds one fixed key/value pair of a SourceMap plus its forward and backward links; the pair
 * cannot be replaced through Map.Entry.
 */
package unnamed;

import java.util.Map;

/**
 * An entry of a SourceMap, linked to its neighbours in insertion order.
 */
public final class SourceNode implements Map.Entry {
    public final Object key;
    public final Object value;
    public SourceNode next;
    public SourceNode previous;

    public SourceNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        // Key and value are final, so this always throws instead of changing the entry.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
