package unnamed;

/** A sink that accepts every write and discards the bytes. */
public final class NullSink implements Sink {
    @Override
    public void write(Buffer source, long byteCount) {
        source.skip(byteCount);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }
}
