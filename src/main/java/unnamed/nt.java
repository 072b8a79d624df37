package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The default scheduler: S is the one instance and R its worker pools.
 */
public final class nt {
    public static final nt S = new nt();
    public final Scheduler R = new Scheduler();

    /**
     * Blocking tasks (task mode 1) get a pool that grows as needed; other tasks share one thread
     * per processor. Workers are daemon threads, so they never keep the process alive.
     */
    public static final class Scheduler implements ThreadFactory {
        public final AtomicInteger threadCount = new AtomicInteger();
        public final ExecutorService blocking = Executors.newCachedThreadPool(this);
        public final ExecutorService cpu = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), this);

        public final void j(Runnable block, kp1 context) {
            (context.taskMode == 1 ? blocking : cpu).execute(block);
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DefaultDispatcher-worker-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
