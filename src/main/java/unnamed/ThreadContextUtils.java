package unnamed;

public abstract class ThreadContextUtils {
    /** Returned by enter when the thread had no coroutine context before. */
    public static final Object NO_VALUE = new Object();
    public static final ThreadLocal CURRENT = new ThreadLocal();

    /**
     * Makes context the current thread's coroutine context and returns the previous one (or
     * NO_VALUE), which must be handed back to restore.
     */
    public static Object enter(CoroutineContext context, Object countOrElement) {
        Object previous = CURRENT.get();
        CURRENT.set(context);
        return previous == null ? NO_VALUE : previous;
    }

    public static void restore(CoroutineContext context, Object previous) {
        if (previous == NO_VALUE) {
            CURRENT.remove();
        } else {
            CURRENT.set(previous);
        }
    }
}
