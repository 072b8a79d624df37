package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;

/**
 * Sorts the virtual views of a scroll container into visible, prerender (near enough to prepare)
 * and hidden. The prerender area is the visible area grown on every side by prerenderRatio times
 * its size.
 */
public abstract class VisibilityTrackerBase {
    public final View containerView;
    public final double prerenderRatio = ReactNativeFeatureFlags.virtualViewPrerenderRatio();
    public final Rect visibleRect = new Rect();
    public final Rect prerenderRect = new Rect();
    /** The empty rectangle hidden items are told about. */
    public final Rect hiddenRect = new Rect();

    public VisibilityTrackerBase(View containerView) {
        this.containerView = containerView;
    }

    public abstract java.util.Collection getItems();

    public abstract void addItem(VirtualView item);

    public abstract void removeItem(VirtualView item);

    /** Re-sorts item, or every item when null. */
    public abstract void updateVisibility(VirtualView item);
}
