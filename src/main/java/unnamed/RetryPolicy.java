/*
 * Tells the caller whether to retry after a delay, stop, or complete without failure. The
 * constructor rejects retrying combined with completing without failure, which COMPLETE passes
 * because its shouldRetry is false.
 */
package unnamed;

public final class RetryPolicy {

    public static final RetryPolicy NONE = new RetryPolicy(false, 0L, false);
    public static final RetryPolicy RETRY_AFTER_500 = new RetryPolicy(true, 500L, false);
    public static final RetryPolicy COMPLETE;
    public final boolean shouldRetry;
    public final long delayMillis;
    public final boolean completeWithoutFailure;

    static {
        new RetryPolicy(true, 100L, false);
        COMPLETE = new RetryPolicy(false, 0L, true);
    }

    public RetryPolicy(boolean shouldRetry, long delayMillis, boolean completeWithoutFailure) {
        this.shouldRetry = shouldRetry;
        this.delayMillis = delayMillis;
        if (completeWithoutFailure) {
            // checkArgument gets the message and the condition, so passing true for both flags
            // fails here.
            Checks2.checkArgument("shouldRetry must be false when completeWithoutFailure is set to true", !shouldRetry);
        }

        this.completeWithoutFailure = completeWithoutFailure;
    }
}
