/*
 * Value type for four float insets. The fields, the constructor and toString all use the order
 * top, right, bottom, left, so arguments must be passed in that order.
 */
package unnamed;

/**
 * Insets of the four edges, in pixels.
 */
public final class EdgeInsets {
    public final float top;
    public final float right;
    public final float bottom;
    public final float left;

    public EdgeInsets(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EdgeInsets)) {
            return false;
        }
        EdgeInsets o = (EdgeInsets) other;
        // Each edge is compared with float == rather than with a tolerance.
        return top == o.top && right == o.right && bottom == o.bottom && left == o.left;
    }

    @Override
    public int hashCode() {
        // Folds the edge hashes in field order with multiplier 31, letting int overflow wrap.
        // Insets that are all 0.0f hash to 0.
        return ((Float.hashCode(top) * 31 + Float.hashCode(right)) * 31 + Float.hashCode(bottom)) * 31 + Float.hashCode(left);
    }

    @Override
    public String toString() {
        return "EdgeInsets(top=" + top + ", right=" + right + ", bottom=" + bottom + ", left=" + left + ")";
    }
}
