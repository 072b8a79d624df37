package unnamed;

/**
 * A pool of reusable values: get hands out a value of at least the given size, release gives one
 * back (the caller must not use it afterwards).
 */
public interface Pool {
    Object get(int size);

    void release(Object value);
}
