package unnamed;

/**
 * How a background operation runs: the thread priority of its work and whether it may be
 * cancelled once started.
 */
public final class ExecutorOptions {
    public final int threadPriority;
    public final boolean cancellable;

    public ExecutorOptions(int threadPriority, boolean cancellable) {
        this.threadPriority = threadPriority;
        this.cancellable = cancellable;
    }
}
