package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * A ValueList over a backing list with fast indexed access.
 */
public final class RandomAccessValueList extends ValueList implements RandomAccess {
    public RandomAccessValueList(MultimapOwner owner, Object key, List delegate, ValueList ancestor) {
        super(owner, key, delegate, ancestor);
    }
}
