package unnamed;

/**
 * An error inside the coroutine machinery itself; it is reported, never resumed into a coroutine.
 */
public final class FatalCoroutineError extends Error {
    public FatalCoroutineError(String message, Throwable cause) {
        super(message, cause);
    }
}
