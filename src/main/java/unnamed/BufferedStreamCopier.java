/*
 * Copies an input stream to an output stream through a 16384-byte array borrowed from a pool.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BufferedStreamCopier {
  public final int bufferSize;
  public final BufferPool bufferPool;

  public BufferedStreamCopier(BufferPool bufferPool) {
    Checks.ensureTrue(true);
    this.bufferSize = 16384;
    this.bufferPool = bufferPool;
  }

  public final void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
    ByteBufferPool byteBufferPool = this.bufferPool;
    int i = this.bufferSize;
    // The cast relies on the pool handing back a byte array at least bufferSize long.
    byte[] bArr = (byte[]) byteBufferPool.get(i);
    try {
      while (true) {
        int i2 = inputStream.read(bArr, 0, i);
        if (i2 != -1) {
          outputStream.write(bArr, 0, i2);
        } else {
          // Released at end of stream here and in the catch on failure, so each copy returns its
          // buffer once.
          byteBufferPool.release(bArr);
          return;
        }
      }
    } catch (Throwable th2) {
      byteBufferPool.release(bArr);
      throw th2;
    }
  }
}
