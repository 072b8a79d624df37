package unnamed;

/**
 * Runs continuation only after a success (kind 0). A failed task gives a task failed with the same
 * error, and a cancelled one a cancelled task, without running continuation.
 */
public final class SuccessContinuation implements TaskContinuation {
    public final TaskContinuation continuation;
    public final int kind;

    public SuccessContinuation(TaskContinuation continuation, int kind) {
        this.continuation = continuation;
        this.kind = kind;
    }

    @Override
    public final Object then(Task2 task) {
        if (task.isFaulted()) {
            Context2 failed = new Context2(14);
            failed.setError(task.getError());
            return failed.task;
        }
        if (task.isCancelled()) {
            return new Task2(0);
        }
        return task.continueWith(this.continuation, DispatchExecutor2Holder.get());
    }
}
