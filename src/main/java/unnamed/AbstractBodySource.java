package unnamed;

import java.io.IOException;

public abstract class AbstractBodySource implements ReadSource {
    public boolean closed;
    public final HttpStreamCodec codec;
    public final SourceTimeout timeout;

    public AbstractBodySource(HttpStreamCodec codec) {
        this.codec = codec;
        this.timeout = new SourceTimeout(codec.source.timeout());
    }

    // Detaches the timeout and moves the codec to the closed state once the body is done.
    public final void onBodyComplete() {
        // State 6 is what this method sets, so repeated calls return quietly. Any state other than
        // 5 or 6 throws.
        HttpStreamCodec codec = this.codec;
        int state = codec.state;
        if (state == 6) {
            return;
        }
        if (state != 5) {
            throw new IllegalStateException("state: " + codec.state);
        }
        SourceTimeout forwardingTimeout = this.timeout;
        IoTimeout delegate = forwardingTimeout.timeout;
        // NONE is swapped in before the old delegate's deadline and timeout are cleared, so the
        // forwarding timeout stops applying them.
        forwardingTimeout.timeout = IoTimeout.NONE;
        delegate.clearDeadline();
        delegate.clearTimeout();
        codec.state = 6;
    }

    @Override
    public final IoTimeout timeout() {
        return this.timeout;
    }

    @Override
    public long read(BitWriter sink, long byteCount) {
        HttpStreamCodec codec = this.codec;
        sink.getClass();
        try {
            return codec.source.read(sink, byteCount);
        } catch (Throwable e) {
            // Only IOException marks the connection failed and ends the body. Every throwable is
            // then rethrown unchanged.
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
        // The unchecked cast lets a checked exception escape undeclared. The return type lets
        // callers write throw.
        throw (T) thrown;
    }
}
