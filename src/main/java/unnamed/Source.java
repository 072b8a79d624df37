package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * One class for two roles, picked by the constructor used:
 * kind 0, an HTTP/1 exchange codec: the connection's byte source and sink plus the exchange state
 * (0 idle, 1 request body open, 2 writing request body, 3 reading response headers, 4 response
 * body open, 5 reading response body, 6 closed);
 * kind 1, a byte stream over an InputStream, read with read() and skip().
 * Members of the other role are null, so using them fails with NullPointerException.
 */
public final class Source {
    public final int kind;

    // kind 0: HTTP/1 exchange codec
    public final RealConnection connection;
    public final Source2 source;
    public final BufferedSink sink;
    public int state;

    // kind 1: stream
    public final InputStream input;

    public Source(RealConnection connection, Source2 source, BufferedSink sink) {
        this.kind = 0;
        this.connection = connection;
        this.source = source;
        this.sink = sink;
        this.input = null;
    }

    public Source(InputStream input) {
        this.kind = 1;
        input.getClass();
        this.input = input;
        this.connection = null;
        this.source = null;
        this.sink = null;
    }

    /** Skips up to n bytes of the stream and returns how many were skipped (may be 0). */
    public long skip(long n) {
        try {
            return input.skip(n);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /** The next byte of the stream (0-255), or -1 at its end. */
    public int read() {
        try {
            return input.read();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
