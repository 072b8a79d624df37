package unnamed;

/**
 * Fills a new completer from source (kind 0): the result or failure is copied, but cancelling the
 * new future leaves source running.
 */
public final class FutureRelay {
    public final RequestEntry source;
    public final int kind;

    public FutureRelay(RequestEntry source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    /** Links the completer to source; the returned text becomes the completer's tag. */
    public final Object attach(FutureCompleterHandle completer) {
        Futures.addCallbackWithExecutor(false, this.source, completer, DispatchExecutor2Holder.get());
        return "nonCancellationPropagating[" + this.source + "]";
    }
}
