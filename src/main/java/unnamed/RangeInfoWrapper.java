package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The range information of a node (a slider or progress: min, max, current).
 */
public final class RangeInfoWrapper {
    public final Object rangeInfo;

    public RangeInfoWrapper(AccessibilityNodeInfo.RangeInfo rangeInfo) {
        this.rangeInfo = rangeInfo;
    }
}
