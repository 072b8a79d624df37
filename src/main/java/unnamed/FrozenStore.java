package unnamed;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Option store that is not changed after it is built: each key holds one value per priority, and
 * a read gives the value of the strongest priority. Reading a key that is not set throws
 * IllegalArgumentException.
 */
public class FrozenStore implements Config {
    public static final FrozenStore EMPTY = new FrozenStore(new TreeMap<>());

    public final TreeMap<Key2, Map<Holder, Object>> options;

    public FrozenStore(TreeMap<Key2, Map<Holder, Object>> options) {
        this.options = options;
    }

    /** A snapshot of store; a FrozenStore itself (not a subclass) is returned as it is. */
    public static FrozenStore from(KeyValueStore store) {
        if (store.getClass() == FrozenStore.class) {
            return (FrozenStore) store;
        }
        return new FrozenStore(copyOptions(store));
    }

    /** Copies every key of store with all its priorities. */
    public static TreeMap<Key2, Map<Holder, Object>> copyOptions(KeyValueStore store) {
        TreeMap<Key2, Map<Holder, Object>> copy = new TreeMap<>();
        for (Key2 key : (Set<Key2>) store.keys()) {
            EnumMap<Holder, Object> values = new EnumMap<>(Holder.class);
            for (Holder priority : (Set<Holder>) store.keysFor(key)) {
                values.put(priority, store.put(key, priority));
            }
            copy.put(key, values);
        }
        return copy;
    }

    private Map<Holder, Object> valuesOf(Key2 key) {
        Map<Holder, Object> values = this.options.get(key);
        if (values == null) {
            throw new IllegalArgumentException("Option does not exist: " + key.id);
        }
        return values;
    }

    @Override
    public boolean contains(Key2 key) {
        return this.options.containsKey(key);
    }

    /** The strongest priority the key is set with. */
    @Override
    public Holder get(Key2 key) {
        return Collections.min(valuesOf(key).keySet());
    }

    // No caller hands a Change to a store.
    @Override
    public void applyChanges(Change change) {
        throw new UnsupportedOperationException("applyChanges");
    }

    @Override
    public Object valueOr(Key2 key, Object defaultValue) {
        Map<Holder, Object> values = this.options.get(key);
        return values == null ? defaultValue : values.get(Collections.min(values.keySet()));
    }

    @Override
    public Set keys() {
        return Collections.unmodifiableSet(this.options.keySet());
    }

    @Override
    public Object peekValue(Key2 key) {
        Map<Holder, Object> values = valuesOf(key);
        return values.get(Collections.min(values.keySet()));
    }

    /** The priorities the key is set with; empty when it is not set. */
    @Override
    public Set keysFor(Key2 key) {
        Map<Holder, Object> values = this.options.get(key);
        return values == null ? Collections.emptySet() : Collections.unmodifiableSet(values.keySet());
    }

    /** The value the key holds at exactly this priority. */
    @Override
    public Object put(Key2 key, Holder priority) {
        Map<Holder, Object> values = valuesOf(key);
        if (!values.containsKey(priority)) {
            throw new IllegalArgumentException("Option does not exist: " + key.id + " with priority=" + priority);
        }
        return values.get(priority);
    }
}
