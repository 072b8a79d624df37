package unnamed;

import java.lang.ref.Reference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * The open connections kept for reuse. A connection idle for longer than maxIdleNanos is closed
 * by the pool's cleanup task (CleanupTask kind 2), which runs on cleanupRunner.
 */
public final class ConnectionPool {
    public final long maxIdleNanos;
    public final WorkQueue cleanupRunner;
    public final ConcurrentLinkedQueue connections = new ConcurrentLinkedQueue();

    public ConnectionPool(TaskRunner taskRunner, long keepAliveDuration, TimeUnit timeUnit) {
        if (keepAliveDuration <= 0L) {
            throw new IllegalArgumentException("keepAliveDuration <= 0: " + keepAliveDuration);
        }
        this.maxIdleNanos = timeUnit.toNanos(keepAliveDuration);
        this.cleanupRunner = taskRunner.newQueue();
    }

    /**
     * Drops the references of calls that were garbage collected without being closed and returns
     * how many calls still use connection. A leak makes the connection unusable; when no call is
     * left it counts as idle since maxIdleNanos ago, so the next cleanup evicts it. The caller
     * holds the connection's lock.
     */
    public int countReferences(RealConnection connection, long now) {
        List references = connection.allocations;
        int i = 0;
        while (i < references.size()) {
            Reference reference = (Reference) references.get(i);
            if (reference.get() != null) {
                i++;
                continue;
            }
            references.remove(i);
            connection.noNewExchanges = true;
            if (references.isEmpty()) {
                connection.idleAtNanos = now - maxIdleNanos;
                return 0;
            }
        }
        return references.size();
    }
}
