/*
 * A random-access list over a ByteKey array whose lookups turn away any argument that is not a
 * ByteKey before handing the search to ListBase.
 */
package unnamed;

import java.util.RandomAccess;

public final class ImmutableElementList extends ListBase implements RandomAccess {
    public final ByteKey[] elements;
    public final int[] indices;

    public ImmutableElementList(ByteKey[] keys, int[] ordinals) {
        super(0);
        this.elements = keys;
        this.indices = ordinals;
    }

    @Override
    public final int getSize() {
        return this.elements.length;
    }

    @Override
    public final boolean contains(Object obj) {
        // Any argument that is not a ByteKey, including null, gives false without reaching the
        // inherited search.
        return (obj instanceof ByteKey) && super.contains((ByteKey) obj);
    }

    @Override
    public final Object get(int i) {
        // An out-of-range i throws ArrayIndexOutOfBoundsException from the array access.
        return this.elements[i];
    }

    @Override
    public final int indexOf(Object obj) {
        // Arguments that are not ByteKeys, including null, get -1, the list's not-found value.
        if (obj instanceof ByteKey) {
            return super.indexOf((ByteKey) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof ByteKey) {
            return super.lastIndexOf((ByteKey) obj);
        }
        return -1;
    }
}
