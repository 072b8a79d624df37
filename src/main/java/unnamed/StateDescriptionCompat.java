package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The state description of a node (API 30 and later).
 */
public final class StateDescriptionCompat {
    private StateDescriptionCompat() {
    }

    public static CharSequence getStateDescription(AccessibilityNodeInfo node) {
        return node.getStateDescription();
    }
}
