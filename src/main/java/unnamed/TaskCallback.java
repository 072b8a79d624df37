package unnamed;

public abstract class TaskCallback {
    /**
     * Only execute must be implemented. The lifecycle hooks default to doing nothing.
     */
    public abstract void execute();

    public void onStart() {}

    public void onStop() {}

    public void onDestroy() {}

    /** Runs after execute; does nothing unless overridden. */
    public void finish() {}
}
