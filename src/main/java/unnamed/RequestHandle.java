package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One listener of an observed state (NetworkResponseHandler.addListener): dispatch delivers the
 * current value of state to callback on executor. Once active is false (the listener was removed
 * or added again), nothing more is delivered, also not a dispatch already queued.
 */
public final class RequestHandle implements Runnable {
    public final AtomicBoolean active = new AtomicBoolean(true);
    public final AtomicReference state;
    public final Executor executor;
    public final ResultCallback5 callback;

    public RequestHandle(AtomicReference state, Executor executor, ResultCallback5 callback) {
        this.state = state;
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Queues a delivery for the given state version (0 when the listener is added); the value
     * delivered is the one current when the task runs.
     */
    public void dispatch(int version) {
        if (this.active.get()) {
            this.executor.execute(this);
        }
    }

    @Override
    public void run() {
        if (this.active.get()) {
            this.callback.onSuccess(this.state.get());
        }
    }
}
