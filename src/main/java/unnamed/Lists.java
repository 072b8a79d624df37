package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class Lists {
    /** An immutable list holding just element. */
    public static List of(Object element) {
        return Collections.singletonList(element);
    }
}
