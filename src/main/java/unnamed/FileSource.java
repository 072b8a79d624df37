package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads from an InputStream into a Buffer, at most one segment per call, checking timeout first.
 * kind 1 is a plain stream source, the only kind built so far.
 */
public final class FileSource implements Source2 {
    public final int kind;
    public final InputStream input;
    public final Timeout timeout;

    public FileSource(int kind, InputStream input, Timeout timeout) {
        this.kind = kind;
        this.input = input;
        this.timeout = timeout;
    }

    /** Returns the number of bytes read, or -1 at the end of the stream. */
    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount == 0L) {
            return 0L;
        }
        if (byteCount < 0L) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        try {
            timeout.throwIfReached();
            Segment tail = sink.writableSegment(1);
            int maxToCopy = (int) Math.min(byteCount, Segment.SIZE - tail.limit);
            int bytesRead = input.read(tail.data, tail.limit, maxToCopy);
            if (bytesRead == -1) {
                // A segment taken only for this read is given back, so the buffer keeps no empty
                // segment.
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop();
                    SegmentPool.recycle(tail);
                }
                return -1L;
            }
            tail.limit += bytesRead;
            sink.size += bytesRead;
            return bytesRead;
        } catch (AssertionError e) {
            // Android reports a closed socket as this AssertionError; it is treated as an
            // IOException.
            if (SocketErrorUtil.isGetsockNameError(e)) {
                throw sneakyThrow(new IOException(e));
            }
            throw e;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "source(" + input + ")";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
