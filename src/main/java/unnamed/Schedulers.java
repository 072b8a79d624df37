package unnamed;

/**
 * Shared executors.
 */
public abstract class Schedulers {
    /** Runs each task at once on the calling thread. */
    public static final Scheduler CURRENT = Runnable::run;

    public static Scheduler current() {
        return CURRENT;
    }

    /** Runs each task on a new thread of its own (DispatchExecutor2 kind 2). */
    public static final DispatchExecutor2 BACKGROUND = new DispatchExecutor2(2);

    public static DispatchExecutor2 background() {
        return BACKGROUND;
    }
}
