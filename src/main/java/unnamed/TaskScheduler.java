package unnamed;

/**
 * Size limits of a pool, in bytes: maxSize for everything it holds, maxFreeSize for the values
 * held free.
 */
public final class TaskScheduler {
    public final int maxSize;
    public final int maxFreeSize;

    public TaskScheduler(int maxSize, int maxFreeSize) {
        this.maxSize = maxSize;
        this.maxFreeSize = maxFreeSize;
    }
}
