package unnamed;

/**
 * An observer registered on the live data of a KeyedEntry; DispatchTask case 4 removes it from
 * the entry with a given key.
 */
public interface EntryObserver extends ValueObserver {
}
