/*
 * Wraps a retry rule and returns NONE once the delegate's next delay would reach the timeout; a
 * timeout of zero turns the limit off.
 */
package unnamed;

public final class TimeoutCall implements RetryRule {
  public final long timeoutMillis;
  public final RetryRule delegate;

  public TimeoutCall(long timeoutMillis, RetryRule delegate) {
    this.delegate = delegate;
    Checks2.require("Timeout must be non-negative.", timeoutMillis >= 0L);
    this.timeoutMillis = timeoutMillis;
  }

  @Override
  public final RetryPolicy execute(RetryState retryState) {
    RetryPolicy decision = this.delegate.execute(retryState);
    long timeoutMillis = this.timeoutMillis;
    // Example: timeout 10000, elapsed 9000 and delay 1500 give 9000 >= 8500, so NONE replaces the
    // delegate's decision.
    return timeoutMillis > 0L && retryState.elapsedMillis >= timeoutMillis - decision.delayMillis
        ? RetryPolicy.NONE
        : decision;
  }

  @Override
  public final long getTimeoutMillis() {
    return this.timeoutMillis;
  }
}
