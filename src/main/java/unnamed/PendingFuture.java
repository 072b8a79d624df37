package unnamed;

/** A chained future whose step has not run yet: it waits for its input (TransformedFuture). */
public interface PendingFuture extends CaptureFuture {
}
