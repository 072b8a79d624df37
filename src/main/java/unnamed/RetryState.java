package unnamed;

/** Where a retried operation stands: attempts made so far and milliseconds since it started. */
public final class RetryState {
    public final int attempts;
    public final long elapsedMillis;

    public RetryState(int attempts, long elapsedMillis) {
        this.attempts = attempts;
        this.elapsedMillis = elapsedMillis;
    }
}
