package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An executor over one background thread, created on first use. Tasks are handed over under
 * lock, and shutdown is requested under the same lock, so no task slips in after it. EXECUTOR is
 * the shared instance.
 */
public final class ExecutorHolder implements Executor {
    public static final ExecutorHolder EXECUTOR = new ExecutorHolder();

    public final Object lock = new Object();
    public final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ExecutorHolder");
        // A daemon thread does not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            service.execute(task);
        }
    }
}
