package unnamed;

/**
 * Supplies a value on get(). A source that delivers its value later (an image load) also says
 * whether it holds a result yet (isFinished) and can be closed to release it; plain suppliers keep
 * the defaults: no pending result, nothing to close.
 */
public interface DataSource {
    Object get();

    /** True once a result is available. */
    default boolean isFinished() {
        return false;
    }

    /** Releases the result; false when it was already closed. */
    default boolean close() {
        return false;
    }
}
