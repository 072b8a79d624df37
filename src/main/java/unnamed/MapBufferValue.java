/*
 * Wraps one position of a buffer as an entry: the first getter finds that entry by walking the
 * buffer's iterator and caches it, and every getter then forwards to it.
 */
package unnamed;

import com.facebook.react.common.mapbuffer.MapBuffer;
import com.facebook.react.common.mapbuffer.ReadableMapBuffer;

/**
 * The entry at one position (0-based, in key order) of a map buffer, read through the buffer's
 * own entries.
 */
public final class MapBufferValue implements MapBuffer.Entry {
    public final ReadableMapBuffer buffer;
    public final int index;
    /**
     * Null until the first getter runs; after that it holds the found entry, so later reads skip
     * the walk.
     */
    public MapBuffer.Entry entry;

    public MapBufferValue(ReadableMapBuffer buffer, int index) {
        this.buffer = buffer;
        this.index = index;
    }

    public MapBuffer.Entry entry() {
        if (entry == null) {
            java.util.Iterator<MapBuffer.Entry> entries = buffer.iterator();
            // Skips the entries before the wanted one: for index 2 it skips entries 0 and 1, and
            // the next call returns the third. index must be below the buffer's entry count.
            for (int i = 0; i < index; i++) {
                entries.next();
            }
            entry = entries.next();
        }
        return entry;
    }

    @Override
    public int getKey() {
        return entry().getKey();
    }

    @Override
    public MapBuffer.DataType getType() {
        return entry().getType();
    }

    @Override
    public boolean getBooleanValue() {
        return entry().getBooleanValue();
    }

    @Override
    public int getIntValue() {
        return entry().getIntValue();
    }

    @Override
    public long getLongValue() {
        return entry().getLongValue();
    }

    @Override
    public double getDoubleValue() {
        return entry().getDoubleValue();
    }

    @Override
    public String getStringValue() {
        return entry().getStringValue();
    }

    @Override
    public MapBuffer getMapBufferValue() {
        return entry().getMapBufferValue();
    }
}
