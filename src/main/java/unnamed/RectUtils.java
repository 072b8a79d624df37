package unnamed;

import android.graphics.Rect;

/**
 * Rectangle tests.
 */
public final class RectUtils {
    private RectUtils() {
    }

    /** True when the rectangles share some area; touching edges do not count. */
    public static boolean overlaps(Rect a, Rect b) {
        return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
    }
}
