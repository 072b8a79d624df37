package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The capture side of an open camera as the preview-stream flow sees it: waiters registered with
 * submitRequest hear the next completed capture (each on its executor) until removed.
 */
public final class CaptureSession {
    public final List<Object[]> waiters = new ArrayList<>();

    public synchronized void submitRequest(Executor executor, CaptureWaiter waiter) {
        waiters.add(new Object[] {executor, waiter});
    }

    public synchronized void remove(CaptureWaiter waiter) {
        waiters.removeIf(entry -> entry[1] == waiter);
    }

    /** A capture completed: every waiter registered now is told, on its own executor. */
    public void onCaptureCompleted() {
        List<Object[]> current;
        synchronized (this) {
            current = new ArrayList<>(waiters);
        }
        for (Object[] entry : current) {
            CaptureWaiter waiter = (CaptureWaiter) entry[1];
            ((Executor) entry[0]).execute(waiter::onCaptureCompleted);
        }
    }
}
