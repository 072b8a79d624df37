package unnamed;

/**
 * A pool that takes values back with put and hands out one of at least the given size with get.
 */
public interface ReusePool {
    void put(Object value);

    Object get(int size);
}
