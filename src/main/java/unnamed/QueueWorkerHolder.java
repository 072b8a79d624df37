/*
 * Holds one ArrayQueue. initialize() clears it in place when size() is zero or less; otherwise it
 * calls getClass() on the first element and then Logger2.reportError(). sentinel is a shared
 * CacheLogger created at class load.
 */
package unnamed;

public class QueueWorkerHolder extends ResourceRegistry {
    public final ArrayQueue queue;

    public QueueWorkerHolder() {
        queue = new ArrayQueue(0);
    }

    public static final CacheLogger sentinel = new CacheLogger();

    @Override
    public final void initialize() {
        final ArrayQueue queue = this.queue;
        if (queue.size() <= 0) {
            // release all stored values and mark the queue empty
            final int count = queue.count;
            final Object[] values = queue.values;
            for (int i = 0; i < count; i++) {
                values[i] = null;
            }
            queue.count = 0;
            queue.dirty = false;
            return;
        }
        // getClass() throws NullPointerException here if the first element is null, before any
        // report is made.
        queue.get(0).getClass();
        Logger2.reportError();
    }
}
