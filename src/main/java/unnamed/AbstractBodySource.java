/*
 * Base for a response-body source that reads from the codec's underlying source through a timeout
 * wrapper made at construction. read passes data straight through. An IOException marks the
 * codec's connection failed and completes the body before it is rethrown. onBodyComplete moves
 * codec.state from 5 to 6.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractBodySource implements Source2 {
    public boolean closed;
    public final Source codec;
    public final SourceTimeout timeout;

    public AbstractBodySource(Source codec) {
        this.codec = codec;
        this.timeout = new SourceTimeout(codec.source.timeout());
    }

    // Detaches the timeout and moves the codec to the closed state once the body is done.
    public final void onBodyComplete() {
        Source codec = this.codec;
        int state = codec.state;
        // Repeat calls return here, so the timeout is detached only once.
        if (state == 6) {
            return;
        }
        if (state != 5) {
            throw new IllegalStateException("state: " + codec.state);
        }
        SourceTimeout forwardingTimeout = this.timeout;
        Timeout delegate = forwardingTimeout.delegate;
        // The wrapper is left on Timeout.NONE, and the old delegate has its deadline and timeout
        // cleared.
        forwardingTimeout.delegate = Timeout.NONE;
        delegate.clearDeadline();
        delegate.clearTimeout();
        codec.state = 6;
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        Source codec = this.codec;
        sink.getClass();
        try {
            return codec.source.read(sink, byteCount);
        } catch (Throwable e) {
            // Only an IOException fails the connection. Here onBodyComplete itself throws
            // IllegalStateException if the state is neither 5 nor 6.
            if (e instanceof IOException) {
                codec.connection.markFailed();
                onBodyComplete();
            }
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable leaves unwrapped. The
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
