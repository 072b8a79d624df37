/*
 * Represents a future that has already failed. It reports done and never cancelled, and every get
 * throws an ExecutionException that wraps cause.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A future already failed with cause (kind 1, the only kind built): get throws an
 * ExecutionException around it. It cannot be cancelled, and listeners run at once.
 */
public final class FailedFuture implements RequestEntry {
    public final Throwable cause;
    public final int kind;

    public FailedFuture(Throwable cause, int kind) {
        this.cause = cause;
        this.kind = kind;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final Object get() throws ExecutionException {
        throw new ExecutionException(this.cause);
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws ExecutionException {
        // getClass() here only forces a NullPointerException on a null unit; the timeout is
        // ignored because the result is already known.
        unit.getClass();
        throw new ExecutionException(this.cause);
    }

    @Override
    public final void addListener(Executor executor, Runnable listener) {
        listener.getClass();
        executor.getClass();
        // Both null checks run before the listener is handed to FutureHelper, so a null argument
        // fails here rather than later.
        FutureHelper.execute(executor, listener);
    }

    @Override
    public final String toString() {
        return super.toString() + "[status=FAILURE, cause=[" + this.cause + "]]";
    }
}
