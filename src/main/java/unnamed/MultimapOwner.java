package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A multimap kept as key -> List of values in backingMap; totalSize counts every value of every
 * key.
 */
public class MultimapOwner {
    public final Map backingMap;
    public int totalSize;

    public MultimapOwner(Map backingMap) {
        this.backingMap = backingMap;
    }

    public void clearAll() {
        for (Object values : this.backingMap.values()) {
            ((Collection) values).clear();
        }
        this.backingMap.clear();
        this.totalSize = 0;
    }

    /** The keys, read-only, so totalSize cannot drift through this view. */
    public Set keySet() {
        return Collections.unmodifiableSet(this.backingMap.keySet());
    }
}
