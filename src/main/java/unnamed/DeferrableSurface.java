package unnamed;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A surface handed out before it exists, counted while in use. It terminates once closed and no
 * longer used: terminationFuture completes and the global in-use count drops (TaskRunnable case
 * 18). USED_COUNT and TOTAL_COUNT count surfaces in use and alive, for debug logs.
 */
public final class DeferrableSurface {
    public static final AtomicInteger USED_COUNT = new AtomicInteger();
    public static final AtomicInteger TOTAL_COUNT = new AtomicInteger();

    public final Object lock = new Object();
    public final ResultCompleter terminationFuture = new ResultCompleter();
    public boolean closed;
    public int useCount;

    public DeferrableSurface() {
        printCounts(USED_COUNT.get(), TOTAL_COUNT.incrementAndGet(), "Surface created");
    }

    public void incrementUseCount() {
        synchronized (lock) {
            if (closed) {
                throw new IllegalStateException("DeferrableSurface closed: " + this);
            }
            if (useCount++ == 0) {
                printCounts(USED_COUNT.incrementAndGet(), TOTAL_COUNT.get(), "New surface in use");
            }
        }
    }

    public void decrementUseCount() {
        synchronized (lock) {
            if (useCount == 0) {
                throw new IllegalStateException("Decrementing use count occurs more times than incrementing");
            }
            if (--useCount == 0 && closed) {
                terminationFuture.set(null);
            }
        }
    }

    public void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            if (useCount == 0) {
                terminationFuture.set(null);
            }
        }
    }

    public void printCounts(int used, int total, String message) {
        Log.d("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + used + "](" + this + "}");
    }
}
