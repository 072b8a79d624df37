package unnamed;

/**
 * The outcome of a finished task: its result, or the exception it failed with (then result is
 * null).
 */
public final class CompleteEvent {
    public final Object result;
    public final Exception exception;

    public CompleteEvent(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
