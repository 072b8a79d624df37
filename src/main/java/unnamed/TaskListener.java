package unnamed;

/**
 * Hears that a task finished with its status set.
 */
public interface TaskListener {
    void trigger();
}
