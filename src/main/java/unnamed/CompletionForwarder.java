package unnamed;

/**
 * One class, a role per kind.
 * 0: copies a finished task's outcome to a task source (target): cancelled, failed or the result.
 * Queued as a continuation it does the same when the task finishes.
 */
public final class CompletionForwarder implements TaskContinuation {
    public final Context2 target;
    public final int kind;

    public CompletionForwarder(Context2 target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void forward(Task2 task) {
        switch (kind) {
            case 0:
                if (task.cancelled) {
                    target.setCancelled();
                } else if (task.error != null) {
                    target.setError(task.error);
                } else {
                    target.setResult(task.result);
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public Object then(Task2 task) {
        forward(task);
        return kotlin.Unit.INSTANCE;
    }
}
