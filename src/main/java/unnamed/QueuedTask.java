package unnamed;

/**
 * A unit of work for a TaskRunner. runOnce returns the delay in nanoseconds before it should run
 * again, or -1 to not run again. A cancelable task is dropped when its queue is cancelled.
 * queue and nextRunNanos are set by the queue that schedules it (-1 while not scheduled).
 */
public abstract class QueuedTask {
    public final String name;
    public final boolean cancelable;
    public WorkQueue queue;
    public long nextRunNanos = -1L;

    public QueuedTask(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long runOnce();

    @Override
    public String toString() {
        return name;
    }
}
