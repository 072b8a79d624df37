package unnamed;

import com.facebook.react.common.mapbuffer.ReadableMapBuffer;

import java.util.Iterator;

/**
 * Walks the entries of a ReadableMapBuffer by position, wrapping each one in a MapBufferValue that
 * holds the buffer and an index. The iterator is read-only.
 */
public final class ReadableMapBufferIterator implements Iterator, MappedMarker {
    public final ReadableMapBuffer buffer;
    public int index;
    public final int lastIndex;

    public ReadableMapBufferIterator(ReadableMapBuffer buffer) {
        this.buffer = buffer;
        // An empty buffer gives -1, so hasNext is false at once.
        this.lastIndex = buffer.getCount() - 1;
    }

    @Override
    public final boolean hasNext() {
        return this.index <= this.lastIndex;
    }

    @Override
    public final Object next() {
        // The index advances before the value is built. Callers are expected to check hasNext
        // first, because this method does no bound check.
        int current = this.index;
        this.index = current + 1;
        ReadableMapBuffer buffer = this.buffer;
        int offset = current;
        return new MapBufferValue(buffer, offset);
    }

    @Override
    public final void remove() {
        // Removing entries is not allowed, so this always throws.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
