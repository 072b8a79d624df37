package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class FutureHelper {
    /** Stored in FutureState.value for a null result, since null there means pending. */
    public static final Object NULL_VALUE = new Object();
    public static final AtomicReferenceFieldUpdater valueUpdater = AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Object.class, "value");
    public static final Logger LOGGER = Logger.getLogger(FutureHelper.class.getName());

    /**
     * Called once the value is stored: wakes every blocked get and runs the listeners in the order
     * they were added.
     */
    public static void release(FutureState future) {
        ListenerNode head;
        synchronized (future) {
            head = future.listeners;
            future.listeners = null;
            future.notifyAll();
        }
        ListenerNode reversed = null;
        while (head != null) {
            ListenerNode next = head.next;
            head.next = reversed;
            reversed = head;
            head = next;
        }
        for (ListenerNode node = reversed; node != null; node = node.next) {
            execute(node.executor, node.task);
        }
    }

    /** A listener's executor that throws is logged, so the other listeners still run. */
    public static void execute(Executor executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "RuntimeException while executing runnable " + task + " with executor " + executor, e);
        }
    }

    /** The result a get call returns for a stored value, or the exception it throws. */
    public static Object resultOf(Object stored) throws ExecutionException {
        if (stored instanceof FailedOutcome) {
            Throwable cause = ((FailedOutcome) stored).cause;
            if (cause instanceof CancellationException) {
                CancellationException cancelled = new CancellationException("Task was cancelled.");
                cancelled.initCause(cause);
                throw cancelled;
            }
            throw new ExecutionException(cause);
        }
        return stored == NULL_VALUE ? null : stored;
    }
}
