package unnamed;

/**
 * Failure of a future that its completer could not complete. kind 1: the completer was garbage
 * collected first. kind 0: a camera control request was cancelled because the camera control
 * became inactive.
 */
public final class FutureException extends Exception {
    public final int kind;

    public FutureException(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
