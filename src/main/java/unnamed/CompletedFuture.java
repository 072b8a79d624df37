package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A future already done with value (kind 0, the only kind built). NULL_RESULT is the shared one
 * for a null value. It cannot be cancelled, and listeners run at once.
 */
public final class CompletedFuture implements RequestEntry {
    public static final CompletedFuture NULL_RESULT = new CompletedFuture(null, 0);
    public final Object value;
    public final int kind;

    public CompletedFuture(Object value, int kind) {
        this.value = value;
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
    public final Object get() {
        return this.value;
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) {
        unit.getClass();
        return this.value;
    }

    @Override
    public final void addListener(Executor executor, Runnable listener) {
        listener.getClass();
        executor.getClass();
        FutureHelper.execute(executor, listener);
    }

    @Override
    public final String toString() {
        return super.toString() + "[status=SUCCESS, result=[" + this.value + "]]";
    }
}
