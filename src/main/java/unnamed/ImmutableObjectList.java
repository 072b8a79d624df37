/*
 * Read-only list view over a shared array that reads every second slot, starting at offset. get
 * checks the index against length and rejects null elements.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectList extends AbstractImmutableList {

    public final transient Object[] animatorRef;
    public final transient int offset;
    public final transient int length;

    public ImmutableObjectList(int offset, int length, Object[] animatorRef) {
        this.animatorRef = animatorRef;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int size() {
        return this.length;
    }

    @Override
    public Object get(int index) {
        IndexChecks.checkIndex(index, this.length);

        // Element i sits at offset + 2i: with offset 1, index 3 reads slot 7.
        var value = this.animatorRef[index + index + this.offset];
        return Objects.requireNonNull(value);
    }
}
