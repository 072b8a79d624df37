package unnamed;

import java.util.WeakHashMap;

/**
 * Static view helpers.
 */
public abstract class ViewHelpers {
    /** The property animator of each view that has one; views are held weakly. */
    public static final WeakHashMap viewAnimatorMap = new WeakHashMap();
}
