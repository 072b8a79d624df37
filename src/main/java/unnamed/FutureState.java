package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed from outside. value is null while pending, FutureHelper.NULL_VALUE for a null
 * result and a FailedOutcome for a failure (a CancellationException cause means cancelled). Only
 * the first completion counts. Blocked get calls wait on this object's monitor.
 */
public class FutureState implements RequestEntry {
    public volatile Object value;
    public volatile ListenerNode listeners;
    /** Waiter stack for the CAS helpers (CompareAndSetUpdater); get itself waits on the monitor. */
    public volatile WaiterNode waiters;

    public boolean set(Object result) {
        return complete(result == null ? FutureHelper.NULL_VALUE : result);
    }

    public boolean setFailure(Throwable error) {
        error.getClass();
        return complete(new FailedOutcome(error));
    }

    public final boolean complete(Object stored) {
        if (!FutureHelper.valueUpdater.compareAndSet(this, null, stored)) {
            return false;
        }
        FutureHelper.release(this);
        return true;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new FailedOutcome(new CancellationException("Future.cancel() was called.")));
    }

    @Override
    public final boolean isCancelled() {
        Object current = this.value;
        return current instanceof FailedOutcome && ((FailedOutcome) current).cause instanceof CancellationException;
    }

    @Override
    public final boolean isDone() {
        return this.value != null;
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (this.value == null) {
                wait();
            }
        }
        return FutureHelper.resultOf(this.value);
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (this.value == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException("Waited " + timeout + " " + unit.toString().toLowerCase() + " for " + this);
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return FutureHelper.resultOf(this.value);
    }

    @Override
    public final void addListener(Executor executor, Runnable listener) {
        listener.getClass();
        executor.getClass();
        synchronized (this) {
            // Checked under the monitor that release takes, so a listener is either queued before
            // release collects the list or sees the value and runs here.
            if (this.value == null) {
                this.listeners = new ListenerNode(listener, executor, this.listeners);
                return;
            }
        }
        FutureHelper.execute(executor, listener);
    }

    @Override
    public String toString() {
        Object current = this.value;
        String status = current == null ? "PENDING" : isCancelled() ? "CANCELLED" : current instanceof FailedOutcome ? "FAILURE, cause=[" + ((FailedOutcome) current).cause + "]" : "SUCCESS, result=[" + (current == FutureHelper.NULL_VALUE ? null : current) + "]";
        return getClass().getSimpleName() + "@" + DebugFormat.hexAddress(this) + "[status=" + status + "]";
    }
}
