/*
 * Wraps a Source2 and forwards read, timeout and close to it unchanged, so a subclass overrides
 * only the calls it alters and inherits the rest.
 */
package unnamed;

import java.io.IOException;

/** A source that passes every call to delegate; subclasses override what they change. */
public abstract class DelegatingSource implements Source2 {
    public final Source2 delegate;

    public DelegatingSource(Source2 delegate) {
        // Fails with NullPointerException when delegate is null, before the field is set.
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        return delegate.read(sink, byteCount);
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + delegate + ")";
    }
}
