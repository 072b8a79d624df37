package unnamed;

/**
 * How a lazy value guards its first computation. SYNCHRONIZED: under a lock, so it runs once.
 */
public enum LazyMode {
    SYNCHRONIZED
}
