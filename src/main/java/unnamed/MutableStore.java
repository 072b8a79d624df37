package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Option store that can still be filled with insert.
 */
public class MutableStore extends FrozenStore {

    public MutableStore(TreeMap<Key2, Map<Holder, Object>> options) {
        super(options);
    }

    public static MutableStore create() {
        return new MutableStore(new TreeMap<>());
    }

    public static MutableStore copyOf(KeyValueStore store) {
        return new MutableStore(copyOptions(store));
    }

    /**
     * Sets the key's value at this priority (a Holder). A different value at the same
     * ALWAYS_OVERRIDE or REQUIRED priority as the key's strongest one is a conflict and throws
     * IllegalArgumentException.
     */
    /** Sets the key's value at the default (OPTIONAL) priority. */
    public void put(Key2 key, Object value) {
        insert(key, Holder.OPTIONAL, value);
    }

    public void insert(Key2 key, Object priority, Object value) {
        Holder newPriority = (Holder) priority;
        Map<Holder, Object> values = this.options.get(key);
        if (values == null) {
            values = new EnumMap<>(Holder.class);
            this.options.put(key, values);
            values.put(newPriority, value);
            return;
        }
        Holder strongest = get(key);
        boolean sameStrictPriority = strongest == newPriority
                && (newPriority == Holder.ALWAYS_OVERRIDE || newPriority == Holder.REQUIRED);
        if (sameStrictPriority && !Objects.equals(values.get(strongest), value)) {
            throw new IllegalArgumentException("Option values conflicts: " + key.id + ", existing value ("
                    + strongest + ")=" + values.get(strongest) + ", conflicting (" + newPriority + ")=" + value);
        }
        values.put(newPriority, value);
    }
}
