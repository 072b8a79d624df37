package unnamed;

import java.util.WeakHashMap;

/**
 * Per-view state kept by the view helpers, dropped when a view is collected.
 */
public final class ViewSupport {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewSupport() {
    }
}
