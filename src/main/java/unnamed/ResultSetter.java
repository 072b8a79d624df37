/*
 * Presents a FutureState as a listenable future whose outcome a FutureCompleterHandle sets,
 * reading the handle through a weak reference. Done and cancelled checks, both gets and listeners
 * all pass straight to state, and setException fails it; only cancel and toString also look at the
 * handle.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The future a FutureCompleterHandle completes; state holds its outcome. The handle is held
 * weakly, so a handle dropped before completion can be collected and fail the future from its
 * finalizer.
 */
public final class ResultSetter implements RequestEntry {
    public final FutureState state = new FutureState();
    /**
     * Raw reference whose get returns null once the handle is collected, so each read here checks
     * for null.
     */
    public final WeakReference completerRef;

    public ResultSetter(FutureCompleterHandle completer) {
        this.completerRef = new WeakReference(completer);
    }

    /**
     * Returns whatever state.setFailure reports, so callers learn whether this call was the one
     * that completed the future.
     */
    public final boolean setException(Throwable error) {
        return this.state.setFailure(error);
    }

    /** A successful cancel also completes the handle's cancellation future and clears the handle. */
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        FutureCompleterHandle completer = (FutureCompleterHandle) this.completerRef.get();
        // The handle is cleared only when this call really cancelled; a future already done, or a
        // handle already collected, leaves everything else untouched.
        boolean cancelled = this.state.cancel(mayInterruptIfRunning);
        if (cancelled && completer != null) {
            SessionConfig cancellation = completer.future;
            completer.value = null;
            completer.completer = null;
            // The handle may carry no cancellation future, so abandoning it is skipped then.
            if (cancellation != null) {
                cancellation.abandon(null);
            }
        }
        return cancelled;
    }

    @Override
    public final boolean isCancelled() {
        return this.state.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.state.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return this.state.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.state.get(timeout, unit);
    }

    @Override
    public final void addListener(Executor executor, Runnable listener) {
        this.state.addListener(executor, listener);
    }

    @Override
    public final String toString() {
        FutureCompleterHandle completer = (FutureCompleterHandle) this.completerRef.get();
        // The tag shown is the handle's value, which a successful cancel has set to null.
        return completer == null ? "<<Completer object has been garbage collected, future will fail soon>>" : "tag=[" + completer.value + "]";
    }
}
