package unnamed;

import java.nio.ByteBuffer;

/**
 * A table inside a FlatBuffers buffer. Fields are found through the table's vtable:
 * fieldOffset(slot) gives a field's offset from position, or 0 when the field is absent.
 */
public class BufferTable {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /** Points this table at the one starting at position in buffer. */
    public void reset(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer == null) {
            this.position = 0;
            this.vtableStart = 0;
            this.vtableSize = 0;
            return;
        }
        this.position = position;
        this.vtableStart = position - buffer.getInt(position);
        this.vtableSize = buffer.getShort(vtableStart);
    }

    public int fieldOffset(int vtableOffset) {
        return vtableOffset < vtableSize ? buffer.getShort(vtableStart + vtableOffset) : 0;
    }

    /** The absolute position a stored relative offset points at. */
    public int indirect(int offset) {
        return offset + buffer.getInt(offset);
    }

    /** Where the elements of the vector field at offset start. */
    public int vector(int offset) {
        offset += position;
        return offset + buffer.getInt(offset) + 4;
    }

    public int vectorLength(int offset) {
        offset += position;
        offset += buffer.getInt(offset);
        return buffer.getInt(offset);
    }
}
