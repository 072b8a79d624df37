/*
 * Exposes a window of another ListBase without copying, mapping index i to source index offset +
 * i; nested windows point at the original source.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends ListBase implements RandomAccess {
    public final ListBase source;
    public final int offset;
    public final int length;

    public SubList(ListBase list, int fromIndex, int toIndex) {
        super(0);
        this.source = list;
        this.offset = fromIndex;
        Preconditions2.checkRange(fromIndex, toIndex, list.getSize());
        this.length = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final Object get(int i) {
        int i2 = this.length;
        if (i >= 0 && i < i2) {
            return this.source.get(offset + i);
        }
        // Out-of-range indexes are passed to Logger2.indexOutOfBounds; null is returned only if
        // that call returns.
        Logger2.indexOutOfBounds(Errors.concat("index: ", ", size: ", i, i2));
        return null;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        Preconditions2.checkRange(fromIndex, toIndex, this.length);
        // Offsets add up: a window at offset 2, sliced from 1 to 3, reads source indices 3 and 4.
        return new SubList(this.source, fromIndex + offset, offset + toIndex);
    }
}
