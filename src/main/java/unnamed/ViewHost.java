package unnamed;

/**
 * Holds view operations queued for the next frame: state is the current batch (a ViewState2 of
 * kind KIND_PENDING_OPS), replaced on the UI thread; flush runs it under lock.
 */
public final class ViewHost {
    public final Object lock = new Object();
    public ViewState2 state = new ViewState2(ViewState2.KIND_PENDING_OPS);

    /** Runs the queued operations in order and empties the batch. Callers hold lock. */
    public void flush() {
        state.runPending();
    }
}
