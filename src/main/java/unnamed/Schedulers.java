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
}
