package unnamed;

/** Decides whether and when a failed attempt is retried. */
public interface RetryRule {
    /** The decision for the attempt described by retryState. */
    RetryPolicy execute(RetryState retryState);

    /** Total time allowed for all attempts in milliseconds; 0 means no limit. */
    long getTimeoutMillis();
}
