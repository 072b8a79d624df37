package unnamed;

/**
 * The resolved radii of the four corners (horizontal and vertical each).
 */
public final class RoundedShape {
    public final CornerRadii topLeft;
    public final CornerRadii topRight;
    public final CornerRadii bottomLeft;
    public final CornerRadii bottomRight;

    public RoundedShape(CornerRadii topLeft, CornerRadii topRight, CornerRadii bottomLeft, CornerRadii bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /** True when any corner has a radius above zero. */
    public boolean isRounded() {
        return isRounded(topLeft) || isRounded(topRight) || isRounded(bottomLeft) || isRounded(bottomRight);
    }

    public static boolean isRounded(CornerRadii radii) {
        return radii.horizontal > 0f || radii.vertical > 0f;
    }

    @Override
    public String toString() {
        return "RoundedShape(topLeft=" + topLeft + ", topRight=" + topRight + ", bottomLeft=" + bottomLeft
                + ", bottomRight=" + bottomRight + ")";
    }
}
