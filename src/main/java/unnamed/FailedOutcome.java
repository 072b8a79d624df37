package unnamed;

/**
 * An outcome that is a failure: cause is the exception.
 */
public final class FailedOutcome {
    public final Throwable cause;

    public FailedOutcome(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final String toString() {
        return "CompletedExceptionally[" + this.cause + "]";
    }
}
