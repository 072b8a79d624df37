package unnamed;

import java.util.HashMap;

/**
 * Cache shared by a walker and the cursors it forks (reflected read/write methods and parcelizer
 * classes, keyed by class name). The int is the initial capacity.
 */
public final class ParcelTagHandler extends HashMap<String, Object> {
    public ParcelTagHandler(int initialCapacity) {
        super(initialCapacity);
    }
}
