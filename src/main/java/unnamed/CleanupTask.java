/*
 * Each call of runOnce does one round of maintenance for the target. Every kind except 2 returns
 * -1. Kind 2 returns 0 when it evicts a connection or skips its recheck, and otherwise returns the
 * nanoseconds left until the oldest idle connection reaches the limit. The two named constructors
 * pass true to QueuedTask, and the Application constructor passes false.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The kind picks the work: 0 flushes a DiskCache, 1 pings a FrameConnection, 2 cleans a
 * ConnectionPool, and any other value invokes a TaskAction. The target must match its kind, or the
 * cast throws ClassCastException.
 * As a Runnable (the activity-recreate role, never queued), kind 2 unregisters the lifecycle
 * watcher (extra) from the Application (target) once a recreate is over.
 */
public final class CleanupTask extends QueuedTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Set only by the Application constructor; the other constructors leave it null.
     */
    public Object extra;

    public CleanupTask(String name, FrameConnection frameConnection) {
        super(name, true);
        this.kind = 1;
        this.target = frameConnection;
    }

    public CleanupTask(String name, int i, Object obj) {
        super(name, true);
        this.kind = i;
        this.target = obj;
    }

    public CleanupTask(int kind, android.app.Application application, RecreateWatcher watcher) {
        super("recreate cleanup", false);
        this.kind = kind;
        this.target = application;
        this.extra = watcher;
    }

    @Override
    public final void run() {
        // Only kind 2 is handled here, and any other kind throws IllegalStateException.
        switch (this.kind) {
            case 2:
                ((android.app.Application) this.target).unregisterActivityLifecycleCallbacks((RecreateWatcher) this.extra);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }

    @Override // unnamed.QueuedTask
    public final long runOnce() {
        switch (this.kind) {
            case 0:
                // Locking the cache serializes this flush with any other code synchronized on the
                // same object.
                synchronized ((DiskCache) this.target) {
                    DiskCache connectionWriter = (DiskCache) this.target;
                    // An uninitialized or closed cache is left untouched.
                    if (connectionWriter.initialized && !connectionWriter.closed) {
                        try {
                            connectionWriter.flush();
                        } catch (IOException e) {
                            ((DiskCache) this.target).failed = true;
                        }
                        try {
                            if (((DiskCache) this.target).shouldFlush()) {
                                ((DiskCache) this.target).flushBuffer();
                                ((DiskCache) this.target).pending = 0;
                            }
                        } catch (IOException e) {
                            DiskCache connectionWriter2 = (DiskCache) this.target;
                            connectionWriter2.broken = true;
                            // A failed buffer flush marks the cache broken and replaces its error
                            // output with an ErrorSink over a new Buffer.
                            connectionWriter2.error = new ErrorSink(new Buffer());
                        }
                    }
                }
                return -1L;
            case 1:
                FrameConnection frameConnection = (FrameConnection) this.target;
                frameConnection.getClass();
                try {
                    frameConnection.frameWriter.writePing(2, 0, false);
                } catch (IOException e) {
                    // A failed ping closes the connection, passing 2 for both codes.
                    frameConnection.closeWithError(2, 2, e);
                }
                return -1L;
            case 2:
                // Evicts the longest-idle connection once it passes the idle limit or too many are idle.
                ConnectionPool connectionPool = (ConnectionPool) this.target;
                // All idle times come from this one nanoTime snapshot, and the recheck further
                // down depends on it.
                long nanoTime = System.nanoTime();
                long longestIdle = Long.MIN_VALUE;
                RealConnection longestIdleConnection = null;
                int idleCount = 0;
                int inUseCount = 0;
                for (RealConnection connection : (ConcurrentLinkedQueue<RealConnection>) connectionPool.connections) {
                    connection.getClass();
                    synchronized (connection) {
                        // A connection with any references counts as in use and is never picked
                        // for eviction.
                        if (connectionPool.countReferences(connection, nanoTime) > 0) {
                            inUseCount++;
                        } else {
                            idleCount++;
                            long idleDuration = nanoTime - connection.idleAtNanos;
                            if (idleDuration > longestIdle) {
                                longestIdleConnection = connection;
                                longestIdle = idleDuration;
                            }
                        }
                    }
                }
                long maxIdleNanos = connectionPool.maxIdleNanos;
                // No eviction while nothing is past the limit and at most five are idle; e.g. a
                // 300s limit and a 100s longest idle wait 200s, in-use connections alone wait the
                // full limit, and an empty pool returns -1.
                if (longestIdle < maxIdleNanos && idleCount <= 5) {
                    if (idleCount > 0) {
                        return maxIdleNanos - longestIdle;
                    }
                    if (inUseCount > 0) {
                        return maxIdleNanos;
                    }
                    return -1L;
                }
                longestIdleConnection.getClass();
                synchronized (longestIdleConnection) {
                    if (!longestIdleConnection.allocations.isEmpty()) {
                        return 0L;
                    }
                    // Rechecked under the lock: if the connection gained allocations or its
                    // idleAtNanos changed since the scan, it returns 0 without evicting.
                    if (longestIdleConnection.idleAtNanos + longestIdle != nanoTime) {
                        return 0L;
                    }
                    // The connection is marked and removed while still locked, and its socket is
                    // closed after the lock is released.
                    longestIdleConnection.noNewExchanges = true;
                    connectionPool.connections.remove(longestIdleConnection);
                }
                Socket socket = longestIdleConnection.socket;
                socket.getClass();
                Duration.closeQuietly(socket);
                if (connectionPool.connections.isEmpty()) {
                    connectionPool.cleanupRunner.kick();
                }
                return 0L;
            default:
                ((TaskAction) this.target).invoke();
                return -1L;
        }
    }
}
