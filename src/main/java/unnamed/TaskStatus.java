package unnamed;

/**
 * A flag that is set once.
 */
public final class TaskStatus {
    public volatile boolean set;

    public boolean isSet() {
        return set;
    }

    public void set() {
        set = true;
    }
}
