package unnamed;

/**
 * Work that runs only while still active; cancel() makes it inactive for good.
 */
public final class TaskD {
    public final Runnable delegate;
    public volatile boolean active = true;

    public TaskD(Runnable delegate) {
        this.delegate = delegate;
    }

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        active = false;
    }
}
