package unnamed;

/**
 * A task whose listener is triggered when it finishes with its status set.
 */
public final class TaskE {
    public final TaskStatus status = new TaskStatus();
    public final TaskListener listener;

    public TaskE(TaskListener listener) {
        this.listener = listener;
    }
}
