package unnamed;

/**
 * A read-only option store. from takes a snapshot of any store.
 */
public interface Config extends KeyValueStore {
    static Config from(KeyValueStore store) {
        return FrozenStore.from(store);
    }
}
