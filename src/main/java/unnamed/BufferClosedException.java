package unnamed;

/**
 * Thrown when a buffer is used after it was closed.
 */
public final class BufferClosedException extends RuntimeException {
    public BufferClosedException(String message) {
        super(message);
    }
}
