/*
 * Supplies a byte buffer plus the row and pixel strides describing its layout.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferProvider {
  ByteBuffer getBuffer();

  int getRowStride();

  int getPixelStride();
}
