package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

/**
 * Runs tasks one at a time on its own GL thread (a HandlerThread), in the order given.
 */
public final class GlExecutor implements Executor {
    public final HandlerThread thread;
    public final Handler handler;

    public GlExecutor(String name) {
        this.thread = new HandlerThread(name);
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    @Override
    public void execute(Runnable task) {
        if (!handler.post(task)) {
            throw new java.util.concurrent.RejectedExecutionException("GL thread has quit");
        }
    }

    /** Stops the thread once the tasks already posted have run. */
    public void quit() {
        thread.quitSafely();
    }
}
