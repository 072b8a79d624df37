package unnamed;

/**
 * Something with a lifecycle (an activity or fragment) whose events observers hear.
 */
public interface LifecycleOwner {
    void addObserver(LifecycleObserver observer);
}
