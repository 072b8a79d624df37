package unnamed;

import java.util.ArrayList;

/**
 * A list used as a double-ended queue: added at the end, walked from the end back to the start.
 */
public final class IterableDeque extends ArrayList<Object> {
    /** The number of elements (the size). */
    public int elementCount() {
        return size();
    }
}
