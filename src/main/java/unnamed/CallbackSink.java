package unnamed;

import java.io.IOException;

/**
 * Forwards to delegate until it throws an IOException; that failure goes to onException instead
 * of the caller, and from then on writes are discarded and flush and close do nothing.
 */
public final class CallbackSink implements Sink {
    public final Sink delegate;
    public final EditorCallback onException;
    public boolean hasErrors;

    public CallbackSink(Sink delegate, EditorCallback onException) {
        this.delegate = delegate;
        this.onException = onException;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        if (hasErrors) {
            source.skip(byteCount);
            return;
        }
        try {
            delegate.write(source, byteCount);
        } catch (Throwable e) {
            fail(e);
        }
    }

    @Override
    public void flush() {
        if (hasErrors) {
            return;
        }
        try {
            delegate.flush();
        } catch (Throwable e) {
            fail(e);
        }
    }

    @Override
    public void close() {
        try {
            delegate.close();
        } catch (Throwable e) {
            fail(e);
        }
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    // The sink methods throw IOException undeclared, so it is caught as Throwable and anything
    // else is rethrown.
    private void fail(Throwable e) {
        if (!(e instanceof IOException)) {
            throw sneakyThrow(e);
        }
        hasErrors = true;
        onException.invoke((IOException) e);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
