/*
 * A future that reports itself done and not cancelled, returning itself as the future.
 */
package unnamed;

public final class ImmediateTrueFuture extends FutureBase implements IncompleteState {
  @Override public final boolean isDone() { return true; }
  @Override public final ImmediateTrueFuture asFuture() { return this; }
  @Override public final boolean isCancelled() { return false; }
}
