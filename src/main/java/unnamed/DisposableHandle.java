package unnamed;

/**
 * A handle whose dispose releases what it registered; disposing twice is harmless.
 */
public interface DisposableHandle {
    void dispose();
}
