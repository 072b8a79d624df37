/*
 * Drains bytes from a Buffer's segment chain into an OutputStream. write takes the head segments
 * in order and copies at most one segment's readable bytes per pass. It then advances pos and size
 * and recycles each segment it empties. IOExceptions from the stream are rethrown unchecked
 * through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes buffered bytes to an OutputStream, checking timeout before each segment. kind 1 is a
 * plain stream sink, the only kind built so far.
 */
public final class FileSink implements Sink {
    public final int kind;
    public final OutputStream out;
    public final Timeout timeout;

    public FileSink(int kind, OutputStream out, Timeout timeout) {
        this.kind = kind;
        this.out = out;
        this.timeout = timeout;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        Duration.checkOffsetAndCount(source.size, 0L, byteCount);
        try {
            while (byteCount > 0L) {
                // Checked once per segment, so a long write can stop between segments but not
                // partway through one.
                timeout.throwIfReached();
                Segment head = source.head;
                // Copies the smaller of what is left to write and what the head holds; for
                // example, with 10 bytes left and 3 in the head, it copies 3.
                int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
                out.write(head.data, head.pos, toCopy);
                head.pos += toCopy;
                byteCount -= toCopy;
                source.size -= toCopy;
                // An emptied head is unlinked before it is recycled, so source.head never points
                // to a pooled segment.
                if (head.pos == head.limit) {
                    source.head = head.pop();
                    SegmentPool.recycle(head);
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "sink(" + out + ")";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original checked exception is thrown unchanged.
        throw (T) thrown;
    }
}
