package unnamed;

import android.content.Context;
import android.util.LayoutDirection;

/**
 * Border radii as styled: per physical corner, per logical corner (start/end follow the layout
 * direction) and one for all corners. A logical corner wins over a physical one, which wins over
 * the shared value; a corner with none stays square. Lengths may be percentages of the size.
 */
public final class ShapeProvider {
    public BindingTarget uniform;
    public BindingTarget topLeft;
    public BindingTarget topRight;
    public BindingTarget bottomLeft;
    public BindingTarget bottomRight;
    public BindingTarget topStart;
    public BindingTarget topEnd;
    public BindingTarget bottomStart;
    public BindingTarget bottomEnd;

    public boolean hasRoundedBorders() {
        return uniform != null || topLeft != null || topRight != null || bottomLeft != null || bottomRight != null
                || topStart != null || topEnd != null || bottomStart != null || bottomEnd != null;
    }

    /** The radii for a box of width x height (in dp) under the given layout direction. */
    public RoundedShape resolve(int layoutDirection, Context context, float width, float height) {
        boolean rtl = layoutDirection == LayoutDirection.RTL;
        BindingTarget left = rtl ? topEnd : topStart;
        BindingTarget right = rtl ? topStart : topEnd;
        BindingTarget lowerLeft = rtl ? bottomEnd : bottomStart;
        BindingTarget lowerRight = rtl ? bottomStart : bottomEnd;
        return new RoundedShape(
                radii(first(left, topLeft, uniform), width, height),
                radii(first(right, topRight, uniform), width, height),
                radii(first(lowerLeft, bottomLeft, uniform), width, height),
                radii(first(lowerRight, bottomRight, uniform), width, height));
    }

    public static BindingTarget first(BindingTarget a, BindingTarget b, BindingTarget c) {
        return a != null ? a : b != null ? b : c;
    }

    public static CornerRadii radii(BindingTarget length, float width, float height) {
        return length == null ? new CornerRadii(0f, 0f) : new CornerRadii(length, width, height);
    }
}
