/*
 * Defines a store of keyed values with holders, and merges two stores into a frozen one in which
 * the entries of the first store override those of the second. The one option key holding a
 * ValuePair is combined field by field instead of being replaced, so a field left null in the
 * winning pair keeps the other store's value.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

public interface KeyValueStore {
    public boolean contains(Key2 key);

    public Holder get(Key2 key);

    public void applyChanges(Change change);

    public Object valueOr(Key2 key, Object defaultValue);

    public Set keys();

    public Object peekValue(Key2 key);

    public Set keysFor(Key2 key);

    public Object put(Key2 key, Holder priority);

    /**
     * The holder and value from store2 are written over whatever builder already holds for the
     * key; store1 may be null and is only consulted for the pair option.
     */
    public static void copyEntry(MutableStore builder, KeyValueStore store1, KeyValueStore store2, Key2 key) {
        if (Objects.equals(key, CommonKeys.PAIR_OPTION)) {
            ValuePair valuePair = (ValuePair) store2.valueOr(key, null);
            ValuePair valuePair2 = store1 != null ? (ValuePair) store1.valueOr(key, null) : null;
            Holder holder = store2.get(key);
            if (valuePair == null) {
                valuePair = valuePair2;
            } else if (valuePair2 != null) {
                // Merge field by field; values set in store2 win over those of store1.
                LazyState fallbackFirst = valuePair2.first;
                ValueTwo fallbackSecond = valuePair2.second;
                LazyState first = valuePair.first;
                LazyState lazyState = first != null ? first : fallbackFirst;
                ValueTwo second = valuePair.second;
                ValueTwo valueTwo = second != null ? second : fallbackSecond;
                // For example, a fallback pair (A, B) and a primary pair (null, C) give (A, C).
                valuePair = new ValuePair(lazyState, valueTwo);
            }
            builder.insert(key, holder, valuePair);
            return;
        }
        builder.insert(key, store2.get(key), store2.peekValue(key));
    }

    public static FrozenStore merge(KeyValueStore store1, KeyValueStore store2) {
        MutableStore builder;
        if (store1 == null && store2 == null) {
            return FrozenStore.EMPTY;
        }
        if (store2 != null) {
            builder = MutableStore.copyOf(store2);
        } else {
            builder = MutableStore.create();
        }
        if (store1 != null) {
            for (Key2 key : (Set<Key2>) store1.keys()) {
                // The swapped argument order makes store1 the winning side, overwriting the
                // entries already copied from store2.
                KeyValueStore.copyEntry(builder, store2, store1, key);
            }
        }
        return FrozenStore.from(builder);
    }
}
