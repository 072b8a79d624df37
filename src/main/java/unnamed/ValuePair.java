package unnamed;

/**
 * Two parts of a selection; either may be null, meaning not set (see KeyValueStore.copyEntry).
 */
public final class ValuePair {
    public final LazyState first;
    public final ValueTwo second;

    public ValuePair(LazyState first, ValueTwo second) {
        this.first = first;
        this.second = second;
    }
}
