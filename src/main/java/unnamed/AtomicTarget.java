package unnamed;

/**
 * The fields of a future that an AtomicHelper updates: its value, listener list and waiter stack.
 */
public final class AtomicTarget {
    public volatile Object value;
    public volatile WaiterList listeners;
    public volatile WaiterNode waiters;
}
