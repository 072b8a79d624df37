package unnamed;

import java.io.InterruptedIOException;

/**
 * A timeout that forwards to delegate. Swapping delegate (for example to Timeout.NONE) detaches
 * the owner from the old timeout.
 */
public final class SourceTimeout extends Timeout {
    public Timeout delegate;

    public SourceTimeout(Timeout delegate) {
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public Timeout clearTimeout() {
        return delegate.clearTimeout();
    }

    @Override
    public Timeout clearDeadline() {
        return delegate.clearDeadline();
    }

    @Override
    public void throwIfReached() throws InterruptedIOException {
        delegate.throwIfReached();
    }
}
