package unnamed;

import java.util.concurrent.Executor;

/**
 * Queued on a task that is not complete yet; when it completes, continuation's outcome goes to
 * source. kind 1: the continuation's return value is the result. kind 0: the continuation returns
 * a Task2 whose outcome is the result. kind 2: no continuation; the finished task's own outcome is
 * copied to source.
 */
public final class PendingContinuation implements TaskContinuation {
    public final Context2 source;
    public final TaskContinuation continuation;
    public final Executor executor;
    public final int kind;

    public PendingContinuation(Context2 source, TaskContinuation continuation, Executor executor, int kind) {
        this.source = source;
        this.continuation = continuation;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public final Object then(Task2 task) {
        switch (this.kind) {
            case 1:
                try {
                    this.executor.execute(new ContinuationRunnable(this.continuation, task, this.source, 1));
                } catch (Exception e) {
                    // An executor that refuses the work fails the resulting task instead.
                    this.source.complete(new FaultWrapper(e));
                }
                return null;
            case 2:
                if (task.isCancelled()) {
                    this.source.setCancelled();
                } else if (task.isFaulted()) {
                    this.source.setError(task.getError());
                } else {
                    this.source.setResult(task.getResult());
                }
                return null;
            default:
                LazyState.scheduleContinuation(this.source, this.continuation, task, this.executor);
                return null;
        }
    }
}
