/*
 * Wraps a FutureTask so it can be handed out as both a RunnableFuture and a ScheduledFuture. run,
 * cancel, get and the status queries forward to the inner task. getDelay and compareTo always
 * throw UnsupportedOperationException, so anything that orders tasks by delay, such as a
 * DelayQueue, fails on it.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ScheduledFutureTask implements RunnableFuture, ScheduledFuture {

    public final FutureTask task;

    /**
     * Runnable form: once run completes, get() returns result.
     */
    public ScheduledFutureTask(Runnable command, Object result) {
        this.task = new FutureTask(command, result);
    }

    public ScheduledFutureTask(Callable callable) {
        this.task = new FutureTask(callable);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // If cancel succeeds before run, run does nothing and get throws CancellationException.
        return task.cancel(mayInterruptIfRunning);
    }

    @Override
    public final int compareTo(Object o) {
        // The cast happens before the throw, so an argument that is not Delayed throws
        // ClassCastException instead.
        Delayed delayed = (Delayed) o;
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return task.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return task.get(timeout, unit);
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isCancelled() {
        return task.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return task.isDone();
    }

    @Override
    public final void run() {
        // FutureTask runs its work at most once; later calls do nothing.
        task.run();
    }
}
