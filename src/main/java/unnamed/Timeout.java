package unnamed;

import java.io.InterruptedIOException;

/**
 * How long an I/O operation may take: a per-operation timeout and an absolute deadline
 * (System.nanoTime based). A new Timeout has neither.
 */
public class Timeout {
    /** A timeout with neither limit, for sources and sinks that never time out. */
    public static final Timeout NONE = new Timeout();

    public long timeoutNanos;
    public boolean hasDeadline;
    public long deadlineNanoTime;

    public Timeout clearTimeout() {
        this.timeoutNanos = 0L;
        return this;
    }

    public Timeout clearDeadline() {
        this.hasDeadline = false;
        return this;
    }

    /** Throws when the thread was interrupted or the deadline has passed. */
    public void throwIfReached() throws InterruptedIOException {
        if (Thread.interrupted()) {
            // The interrupt is restored so the caller still sees it.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0L) {
            throw new InterruptedIOException("deadline reached");
        }
    }
}
