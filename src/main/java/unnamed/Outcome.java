package unnamed;

/**
 * The outcome of one call: its value, or the error that ended it.
 */
public final class Outcome {
    public final Object value;
    public final Throwable error;

    public Outcome(Object value, Throwable error) {
        this.value = value;
        this.error = error;
    }
}
