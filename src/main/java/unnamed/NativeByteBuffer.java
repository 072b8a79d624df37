package unnamed;

import java.io.Closeable;

/**
 * A fixed-size block of bytes. Reads outside the block throw; after close every access throws
 * BufferClosedException.
 */
public final class NativeByteBuffer implements Closeable {
    public byte[] bytes;

    public NativeByteBuffer(byte[] bytes) {
        this.bytes = bytes;
    }

    public synchronized int getSize() {
        ensureOpen();
        return bytes.length;
    }

    public synchronized byte readByte(int offset) {
        ensureOpen();
        return bytes[offset];
    }

    /** Copies count bytes starting at offset into target[targetOffset..]. */
    public synchronized void read(int offset, byte[] target, int targetOffset, int count) {
        ensureOpen();
        System.arraycopy(bytes, offset, target, targetOffset, count);
    }

    public synchronized void ensureOpen() {
        if (bytes == null) {
            throw new BufferClosedException("NativeByteBuffer already closed");
        }
    }

    @Override
    public synchronized void close() {
        bytes = null;
    }
}
