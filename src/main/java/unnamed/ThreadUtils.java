package unnamed;

import android.os.Looper;

/**
 * Thread checks.
 */
public abstract class ThreadUtils {
    /** Throws IllegalStateException unless called on the main thread. */
    public static void checkMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
