/*
 * Static pass-throughs to the ViewParent nested scrolling callbacks. Each one forwards its
 * arguments unchanged and returns the parent's answer where there is one.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class NestedScrollingHelper {
    /**
     * z is the consumed flag, which tells the parent whether the child already acted on the fling.
     */
    public static boolean onNestedFling(ViewParent viewParent, View view, float f, float f2, boolean z) {
        return viewParent.onNestedFling(view, f, f2, z);
    }

    public static boolean onNestedPreFling(ViewParent viewParent, View view, float f, float f2) {
        return viewParent.onNestedPreFling(view, f, f2);
    }

    /**
     * iArr is the consumed array, which the parent fills with the x and y distances it takes
     * before the child scrolls.
     */
    public static void onNestedPreScroll(ViewParent viewParent, View view, int i, int i2, int[] iArr) {
        viewParent.onNestedPreScroll(view, i, i2, iArr);
    }

    public static void onNestedScroll(ViewParent viewParent, View view, int i, int i2, int i3, int i4) {
        viewParent.onNestedScroll(view, i, i2, i3, i4);
    }

    public static void onNestedScrollAccepted(ViewParent viewParent, View view, View view2, int i) {
        viewParent.onNestedScrollAccepted(view, view2, i);
    }

    /**
     * Under Android's nested scrolling contract, onNestedScrollAccepted and the later scroll calls
     * follow only after the parent returns true here.
     */
    public static boolean onStartNestedScroll(ViewParent viewParent, View view, View view2, int i) {
        return viewParent.onStartNestedScroll(view, view2, i);
    }

    public static void onStopNestedScroll(ViewParent viewParent, View view) {
        viewParent.onStopNestedScroll(view);
    }
}
