package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Load state of the emoji support. loadState: 0 loading, 1 loaded, 2 failed. Callbacks that
 * wait for the load sit in pendingCallbacks under lock and are run on the main thread once it
 * ends. predicate and executor go to the processor built from the loaded metadata.
 */
public final class InitController {
    /** The configured instance; null until emoji support is set up. */
    public static volatile InitController instance;
    /** Holds the loaded metadata once loading succeeds. */
    public ServiceHolder helper;

    /** The configured instance; fails when emoji support was never set up. */
    public static InitController get() {
        InitController current = instance;
        if (current == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return current;
    }

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public int loadState;
    public final ArrayList pendingCallbacks = new ArrayList();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ObjectPredicate predicate;
    public Executor executor;

    public final void onLoadFailed(Throwable error) {
        ArrayList failed = new ArrayList();
        this.lock.writeLock().lock();
        try {
            this.loadState = 2;
            failed.addAll(this.pendingCallbacks);
            this.pendingCallbacks.clear();
        } finally {
            this.lock.writeLock().unlock();
        }
        this.mainHandler.post(new BatchRunnable(failed, this.loadState, error));
    }
}
