package unnamed;

import androidx.core.util.Consumer;

import java.util.Arrays;

/**
 * A map from int keys to values kept in two sorted arrays. Removal only marks a slot deleted
 * (dirty); the arrays are compacted before size or index-based reads.
 */
public final class ArrayQueue implements Consumer {
    private static final Object DELETED = new Object();

    public boolean dirty;
    public int[] keys;
    public Object[] values;
    public int count;

    // 0: the int-keyed map (QueueWorkerHolder). 5: the consumer of new quirk settings
    // (DispatcherHolder), see accept; its map is not used.
    public final int kind;

    /** The argument is the kind; the map starts with that many slots. */
    public ArrayQueue(int kind) {
        this.kind = kind;
        int capacity = Math.max(kind, 0);
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }

    /** The value of key, or null. */
    public Object get(int key) {
        int i = Arrays.binarySearch(keys, 0, count, key);
        if (i < 0 || values[i] == DELETED) {
            return null;
        }
        return values[i];
    }

    public void put(int key, Object value) {
        int i = Arrays.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = ~i;
        if (i < count && values[i] == DELETED) {
            keys[i] = key;
            values[i] = value;
            return;
        }
        if (dirty && count >= keys.length) {
            gc();
            i = ~Arrays.binarySearch(keys, 0, count, key);
        }
        if (count >= keys.length) {
            int newCapacity = Math.max(4, keys.length * 2);
            keys = Arrays.copyOf(keys, newCapacity);
            values = Arrays.copyOf(values, newCapacity);
        }
        System.arraycopy(keys, i, keys, i + 1, count - i);
        System.arraycopy(values, i, values, i + 1, count - i);
        keys[i] = key;
        values[i] = value;
        count++;
    }

    public void remove(int key) {
        int i = Arrays.binarySearch(keys, 0, count, key);
        if (i >= 0 && values[i] != DELETED) {
            values[i] = DELETED;
            dirty = true;
        }
    }

    public int size() {
        if (dirty) {
            gc();
        }
        return count;
    }

    public Object valueAt(int index) {
        if (dirty) {
            gc();
        }
        return values[index];
    }

    /** Kind 5: new quirk settings (an EmptyState) reload the quirk list of DispatcherHolder. */
    @Override
    public void accept(Object value) {
        switch (kind) {
            case 5:
                DispatcherHolder.sharedDispatcher = QuirkSource.load((EmptyState) value);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    private void gc() {
        int kept = 0;
        for (int i = 0; i < count; i++) {
            if (values[i] != DELETED) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        for (int i = kept; i < count; i++) {
            values[i] = null;
        }
        count = kept;
        dirty = false;
    }
}
