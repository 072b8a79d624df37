package unnamed;

/**
 * Something with a size and a capacity, both in bytes.
 */
public interface Sized {
    int size();

    int capacity();
}
