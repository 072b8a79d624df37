/*
 * Gathers the platform's four scroll AccessibilityActions as constants so callers can add them to
 * a node's info directly; the private constructor keeps the class from being instantiated.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

/**
 * The scroll actions a scrollable node offers.
 */
public final class AccessibilityActions {
    public static final AccessibilityAction SCROLL_FORWARD = AccessibilityAction.ACTION_SCROLL_FORWARD;
    public static final AccessibilityAction SCROLL_BACKWARD = AccessibilityAction.ACTION_SCROLL_BACKWARD;
    public static final AccessibilityAction SCROLL_UP = AccessibilityAction.ACTION_SCROLL_UP;
    public static final AccessibilityAction SCROLL_DOWN = AccessibilityAction.ACTION_SCROLL_DOWN;

    private AccessibilityActions() {
    }
}
