/*
 * Declares the callbacks a parent view implements to take part in nested scrolling, each one
 * carrying a type argument alongside the axes or scroll distances.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface NestedScrollParent {
    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onNestedScroll(ViewGroup target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedPreScroll(ViewGroup target, int dx, int dy, int[] consumed, int type);

    boolean onStartNestedScroll(View child, View target, int axes, int type);
}
