package unnamed;

/**
 * Collects writes in buffer and passes them to sink a full segment at a time; flush() and close()
 * pass on the rest. Writing after close throws IllegalStateException.
 */
public final class BufferedSink implements ByteSink {
    public final Buffer buffer;
    public final Sink sink;
    public boolean closed;

    public BufferedSink(Sink sink) {
        sink.getClass();
        this.sink = sink;
        this.buffer = new Buffer();
    }

    @Override
    public void write(Buffer source, long byteCount) {
        checkOpen();
        buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    @Override
    public void write(ByteKey byteKey) {
        checkOpen();
        buffer.write(byteKey);
        emitCompleteSegments();
    }

    @Override
    public void writeUtf8(String string) {
        checkOpen();
        buffer.writeUtf8(string);
        emitCompleteSegments();
    }

    /** Passes the full segments on to sink; a partly filled tail stays buffered. */
    public void emitCompleteSegments() {
        checkOpen();
        long byteCount = buffer.completeSegmentByteCount();
        if (byteCount > 0L) {
            sink.write(buffer, byteCount);
        }
    }

    @Override
    public void flush() {
        checkOpen();
        if (buffer.size > 0L) {
            sink.write(buffer, buffer.size);
        }
        sink.flush();
    }

    /**
     * Writes what is buffered and closes sink. Both steps run even if the first fails; the first
     * failure is rethrown once closed is set.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        Throwable thrown = null;
        try {
            if (buffer.size > 0L) {
                sink.write(buffer, buffer.size);
            }
        } catch (Throwable e) {
            thrown = e;
        }
        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) {
                thrown = e;
            }
        }
        closed = true;
        if (thrown != null) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    @Override
    public String toString() {
        return "buffer(" + sink + ")";
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
