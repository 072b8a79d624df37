package unnamed;

import android.util.SparseArray;

/**
 * Base of bucketed pools: values are grouped by size into buckets, made on first use by
 * createTask. The registry, limits and tracker are kept for subclasses.
 */
public abstract class TaskFactory {
    public final TaskContext context;
    public final TaskScheduler scheduler;
    public final TaskConfig config;
    public final SparseArray<Task> buckets = new SparseArray<>();

    public TaskFactory(TaskContext context, TaskScheduler scheduler, TaskConfig config) {
        this.context = context;
        this.scheduler = scheduler;
        this.config = config;
    }

    /** A new, empty bucket for values of the given size. */
    public abstract Task createTask(int size);

    /** The bucket for size, made with createTask the first time. */
    public synchronized Task bucketFor(int size) {
        Task task = buckets.get(size);
        if (task == null) {
            task = createTask(size);
            buckets.put(size, task);
        }
        return task;
    }
}
