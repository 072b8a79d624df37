package unnamed;

/**
 * The journal writer a disk cache falls back to after its journal could not be rebuilt: it takes
 * writes like a buffered sink but drops them, clearing its buffer after each one.
 */
public final class ErrorSink implements ByteSink {
    public final Buffer buffer;

    public ErrorSink(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        buffer.write(source, byteCount);
        buffer.clear();
    }

    @Override
    public void write(ByteKey byteKey) {
        buffer.write(byteKey);
        buffer.clear();
    }

    @Override
    public void writeUtf8(String string) {
        buffer.writeUtf8(string);
        buffer.clear();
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
