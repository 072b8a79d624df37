/*
 * Copies the four edges of a Rect into a value that cannot change, so later changes to that Rect
 * do not reach it. Width and height are worked out from the edges.
 */
package unnamed;

import android.graphics.Rect;

/**
 * A window's bounds on the display, in pixels.
 */
public final class ViewportRect {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public ViewportRect(Rect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }

    public int width() {
        // There is no clamping here: left 150 and right 100 give a width of -50.
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return "Bounds { [" + left + "," + top + "," + right + "," + bottom + "] }";
    }
}
