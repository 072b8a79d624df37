package unnamed;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A read-only collection view of a list that may be null (then it is empty).
 */
public final class ListWrapper extends AbstractCollection {
    public final List list;

    public ListWrapper(List list) {
        this.list = list == null ? Collections.emptyList() : list;
    }

    @Override
    public Iterator iterator() {
        return Collections.unmodifiableList(list).iterator();
    }

    @Override
    public int size() {
        return list.size();
    }
}
