/*
 * Pairs a ByteBuffer with a row stride as a BufferProvider. The constructor's argument order sets
 * the pixel stride: (rowStride, buffer) gives 1 and (buffer, rowStride) gives 2.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferSegment implements BufferProvider
{
    public final int mode;
    public final int rowStride;
    public final ByteBuffer buffer;

    public BufferSegment(final int rowStride, final ByteBuffer buffer) {
        this.mode = 0;
        this.rowStride = rowStride;
        this.buffer = buffer;
    }
    
    @Override
    public int getPixelStride() {
        // mode is 0 only when the first constructor is used, so every instance from the second
        // constructor reports stride 2.
        switch (this.mode) {
            case 0:
                return 1;
            default:
                return 2;
        }
    }
    
    public BufferSegment(final ByteBuffer buffer, final int rowStride) {
        this.mode = 1;
        this.buffer = buffer;
        this.rowStride = rowStride;
    }
    
    @Override
    public ByteBuffer getBuffer() {
        return this.buffer;
    }
    
    @Override
    public int getRowStride() {
        return this.rowStride;
    }
}
