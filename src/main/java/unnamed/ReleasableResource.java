package unnamed;

/**
 * Something held for the length of a task and given back afterwards (TaskRunnable case 1 releases
 * it even when the task throws).
 */
public interface ReleasableResource {
    void release();
}
