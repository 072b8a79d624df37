package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Runs continuation on the finished task and completes source with the outcome: a
 * CancellationException cancels source, any other exception fails it. kind 1: the returned value
 * is the result. kind 0: the returned Task2 is followed and its outcome copied (null gives a null
 * result).
 */
public final class ContinuationRunnable implements Runnable {
    public final TaskContinuation continuation;
    public final Task2 task;
    public final Context2 source;
    public final int kind;

    public ContinuationRunnable(TaskContinuation continuation, Task2 task, Context2 source, int kind) {
        this.continuation = continuation;
        this.task = task;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            Object result = this.continuation.then(this.task);
            if (this.kind == 1) {
                this.source.setResult(result);
            } else if (result == null) {
                this.source.setResult(null);
            } else {
                ((Task2) result).continueWith(new PendingContinuation(this.source, null, null, 2), DispatchExecutor2Holder.get());
            }
        } catch (CancellationException e) {
            this.source.setCancelled();
        } catch (Exception e) {
            this.source.setError(e);
        }
    }
}
