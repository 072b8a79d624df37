package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A settable future that chains (the camera provider's start-up steps): done once, by a value,
 * an error or a cancel; listeners added before run when it is done, listeners added after run at
 * once. It is also the camera-provider future the scanner waits for (TaskRunner2 case 18).
 */
public final class p70 implements nk0, CameraProviderFuture {
    public boolean done;
    public boolean cancelled;
    public Object value;
    public Throwable error;
    public final ArrayList<Object[]> listeners = new ArrayList<>();

    /** The given future as a chain: itself when it is one, else a chain that follows it. */
    public static p70 b(nk0 future) {
        if (future instanceof p70) {
            return (p70) future;
        }
        p70 chain = new p70();
        future.a(q72.a(), new t70(1, future, chain));
        return chain;
    }

    /** An already finished chain holding value. */
    public static p70 immediate(Object value) {
        p70 chain = new p70();
        chain.set(value);
        return chain;
    }

    public boolean set(Object value) {
        return complete(value, null, false);
    }

    public boolean setException(Throwable error) {
        return complete(null, error, false);
    }

    private boolean complete(Object value, Throwable error, boolean cancel) {
        ArrayList<Object[]> toRun;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.error = error;
            this.cancelled = cancel;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
            notifyAll();
        }
        for (Object[] entry : toRun) {
            ((Executor) entry[0]).execute((Runnable) entry[1]);
        }
        return true;
    }

    @Override
    public void a(Executor executor, Runnable listener) {
        synchronized (this) {
            if (!done) {
                listeners.add(new Object[] {executor, listener});
                return;
            }
        }
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, null, true);
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private Object result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
