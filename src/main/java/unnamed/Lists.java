package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Lists {
    /** An immutable list holding just element. */
    public static List of(Object element) {
        return Collections.singletonList(element);
    }

    /** A fixed-size list over elements (writes go through to the array). */
    public static List asList(Object[] elements) {
        return Arrays.asList(elements);
    }

    /** A new mutable list holding the elements in order. */
    public static ArrayList newArrayList(Object... elements) {
        ArrayList list = new ArrayList(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
