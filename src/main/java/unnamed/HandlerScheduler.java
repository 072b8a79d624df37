package unnamed;

import android.os.Handler;

/**
 * Runs coroutine blocks by posting them to a Handler's thread. With invokeImmediately, a block
 * dispatched from that thread itself is not posted (see isDispatchNeeded).
 */
public final class HandlerScheduler extends CoroutineDispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public HandlerScheduler(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    public boolean isDispatchNeeded() {
        return !invokeImmediately || handler.getLooper().getThread() != Thread.currentThread();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        if (!handler.post(block)) {
            throw new IllegalStateException("The task was rejected, the handler underlying the dispatcher '" + this + "' was closed");
        }
    }

    @Override
    public String toString() {
        return "Dispatchers.Main[" + handler + "]";
    }
}
