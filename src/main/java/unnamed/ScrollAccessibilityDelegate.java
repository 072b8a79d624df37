/*
 * Adapts accessibility reporting for a host view according to mode. In mode 1, a NestedScrollView
 * presents itself as a ScrollView with its scroll position and range. It offers scroll actions
 * only in the directions it can still move, and it performs them by paging one viewport at a time.
 * Mode 2 replaces the class name in events and node info with one derived from the view's Role,
 * and values other than 0 and 1 do so in node info. Mode 0 detaches views hidden from
 * accessibility from their parent node.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.dalbeto.pos.R;

import java.util.WeakHashMap;

public final class ScrollAccessibilityDelegate extends AccessibilityDelegateBase {
    // Selects the behaviour: 0 plain view, 1 NestedScrollView, any other value a view tagged with a role.
    public final int mode;

    public ScrollAccessibilityDelegate(int mode) { this.mode = mode; }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (mode) {
            default -> super.onInitializeAccessibilityEvent(host, event);
            case 1 -> {
                super.onInitializeAccessibilityEvent(host, event);
                final NestedScrollView view = (NestedScrollView) host;
                event.setClassName(ScrollView.class.getName());
                // The event is marked scrollable only when scrollRange is positive, and that same
                // range is reported as the maximum Y.
                event.setScrollable(scrollRange(view) > 0);
                event.setScrollX(view.getScrollX());
                event.setScrollY(view.getScrollY());
                event.setMaxScrollX(view.getScrollX());
                event.setMaxScrollY(scrollRange(view));
            }
            case 2 -> {
                super.onInitializeAccessibilityEvent(host, event);
                // Views without a Role tag keep the class name set by the base call.
                final Object tag = host.getTag(R.id.accessibility_role);
                if (tag instanceof final Role role) event.setClassName(RoleMapper.toClassName(role));
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(NodeInfoCompat info, View host) {
        final View.AccessibilityDelegate delegate = originalDelegate;
        switch (mode) {
            case 0 -> {
                delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                // Reading the map makes sure ViewSupport is initialized.
                WeakHashMap viewMap = ViewSupport.viewMap;
                // When the view or its subtree is excluded from accessibility, the node is given
                // no parent.
                if (host.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS || host.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                    info.nodeInfo.setParent(null);
            }
            case 1 -> {
                delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                final NestedScrollView nsv = (NestedScrollView) host;
                info.setClassName(ScrollView.class.getName());
                // A disabled view exposes no scroll actions. Actions are added per direction, so
                // at the top only forward and down are offered, and at the bottom only backward
                // and up.
                if (nsv.isEnabled()) {
                    final int scrollRange = scrollRange(nsv);
                    if (scrollRange > 0) {
                        info.nodeInfo.setScrollable(true);
                        if (nsv.getScrollY() > 0) {
                            info.addAction(AccessibilityActions.SCROLL_BACKWARD);
                            info.addAction(AccessibilityActions.SCROLL_UP);
                        }
                        if (nsv.getScrollY() < scrollRange) {
                            info.addAction(AccessibilityActions.SCROLL_FORWARD);
                            info.addAction(AccessibilityActions.SCROLL_DOWN);
                        }
                    }
                }
            }
            default -> {
                delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                final Role role = RoleMapper.roleOf(host);
                if (role != null) info.setClassName(RoleMapper.toClassName(role));
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        switch (mode) {
            default -> {
                return super.performAccessibilityAction(host, action, args);
            }
            case 1 -> {
                // The base delegate handles the action first, and paging is only the fallback.
                if (super.performAccessibilityAction(host, action, args)) return true;
                final NestedScrollView nsv = (NestedScrollView) host;
                if (!nsv.isEnabled()) return false;

                int viewportHeight = nsv.getHeight();
                final Rect r = new Rect();
                // When the view has no transform, its visible on-screen height replaces the full
                // height, so a partly clipped view pages by what is actually shown.
                if (nsv.getMatrix().isIdentity() && nsv.getGlobalVisibleRect(r))
                    viewportHeight = r.height();

                switch (action) {
                    case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, android.R.id.accessibilityActionScrollDown -> {
                        // A page is the viewport minus vertical padding, capped at the scroll
                        // range. With 800 px visible, 16 px padding top and bottom, scrollY 1000
                        // and range 1500, newY is min(1768, 1500) = 1500 and the view scrolls by
                        // 500.
                        final int pageDelta = viewportHeight - nsv.getPaddingBottom() - nsv.getPaddingTop();
                        final int newY = Math.min(nsv.getScrollY() + pageDelta, scrollRange(nsv));
                        if (newY != nsv.getScrollY()) {
                            // A dx of minus scrollX also returns horizontal scroll to 0. Returning
                            // false at an edge tells the caller nothing moved.
                            nsv.smoothScrollBy(0 - nsv.getScrollX(), newY - nsv.getScrollY());
                            return true;
                        }
                        return false;
                    }
                    case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, android.R.id.accessibilityActionScrollUp -> {
                        final int pageDelta = viewportHeight - nsv.getPaddingBottom() - nsv.getPaddingTop();
                        // Backward paging stops at 0.
                        final int newY = Math.max(nsv.getScrollY() - pageDelta, 0);
                        if (newY != nsv.getScrollY()) {
                            nsv.smoothScrollBy(0 - nsv.getScrollX(), newY - nsv.getScrollY());
                            return true;
                        }
                        return false;
                    }
                }
            }
            case 2 -> {
                return super.performAccessibilityAction(host, action, args);
            }
        }
        // Mode 1 reaches this line for actions other than the scroll ones.
        return false;
    }
}
