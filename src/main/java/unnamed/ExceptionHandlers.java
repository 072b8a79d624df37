package unnamed;

public abstract class ExceptionHandlers {
    /**
     * Reports an error no coroutine can take: it goes to the current thread's uncaught-exception
     * handler, as any uncaught failure would.
     */
    public static void handle(CoroutineContext context, Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
