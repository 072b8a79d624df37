package unnamed;

/**
 * A future that steps of a flow are chained on (Futures.transformFuture returns one). fromSetter
 * starts a chain from the future a FutureCompleterHandle completes.
 */
public interface CaptureFuture extends RequestEntry {
    static RequestEntry fromSetter(ResultSetter setter) {
        return setter;
    }
}
