/*
 * Holds a rectangle's origin and size as floats, compared by value: equals matches all four fields
 * with ==, and hashCode folds the same four fields, so equal rectangles hash alike.
 */
package unnamed;

/**
 * A rectangle by its origin and size, in pixels.
 */
public final class FrameRect {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public FrameRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FrameRect)) {
            return false;
        }
        FrameRect o = (FrameRect) other;
        return x == o.x && y == o.y && width == o.width && height == o.height;
    }

    @Override
    public int hashCode() {
        // Folds fields in the order x, y, width, height with multiplier 31, so swapping width and
        // height usually changes the hash.
        return ((Float.hashCode(x) * 31 + Float.hashCode(y)) * 31 + Float.hashCode(width)) * 31 + Float.hashCode(height);
    }

    @Override
    public String toString() {
        return "FrameRect(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ")";
    }
}
