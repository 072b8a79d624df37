package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread "CameraX-<kind>-<n>", n counting from 0, so pools can be told apart in
 * thread dumps. Kind 2 is the I/O pool of DispatchExecutor.
 */
public final class ThreadFactoryNamed implements ThreadFactory {
    public final int kind;
    public final AtomicInteger count = new AtomicInteger(0);

    public ThreadFactoryNamed(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("CameraX-" + (this.kind == 2 ? "io" : String.valueOf(this.kind)) + "-" + this.count.getAndIncrement());
        return thread;
    }
}
