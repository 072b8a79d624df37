package unnamed;

/**
 * A camera output surface shared by its consumers: acquire() takes one use and fails once the
 * surface is closed, release() returns it. consumer is the one output linked to it, at most once.
 */
public final class ManagedSurface {
    public Object consumer;
    public boolean closed;
    public int useCount;

    public synchronized void acquire() throws ClosedSurfaceException {
        if (this.closed) {
            throw new ClosedSurfaceException("Cannot begin use on a closed surface.", this);
        }
        this.useCount++;
    }

    /** A release without a matching acquire is a programming error. */
    public synchronized void release() {
        if (this.useCount == 0) {
            throw new IllegalStateException("Decrementing use count occurs more times than incrementing");
        }
        this.useCount--;
    }

    public synchronized void close() {
        this.closed = true;
    }
}
