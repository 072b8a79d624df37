/*
 * Sorts tracked items into Visible, Prerender or Hidden against the root view's drawing rectangle.
 * prerenderRatio grows that rectangle into a prerender band. Each item is tested against the
 * visible area first and then the band, and is told its state along with the matching rectangle. A
 * null argument updates every item in the insertion-ordered set; a non-null one updates only that
 * item.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class ViewVisibilityTracker extends VisibilityTracker
{
    public final LinkedHashSet items = new LinkedHashSet<>();
    
    public ViewVisibilityTracker(final FrameLayout layout) {
        super(layout);
    }
    
    @Override
    public final Collection getItems() {
        return this.items;
    }
    
    @Override
    public final void updateVisibility(final TrackedItem item) {
        final View rootView = this.rootView;
        final Rect visibleRect = this.visibleRect;
        rootView.getDrawingRect(visibleRect);
        // An empty drawing rectangle skips the update, so no item is notified.
        if (!visibleRect.isEmpty()) {
            final Rect prerenderRect = this.prerenderRect;
            prerenderRect.set(visibleRect);
            // Example: a 100x200 visible rectangle with ratio 0.5 is inset by -50 and -100, which
            // gives a 200x400 band centred on it.
            final double ratio = this.prerenderRatio;
            // grow the visible area by the ratio on every side
            prerenderRect.inset((int)(-prerenderRect.width() * ratio), (int)(-prerenderRect.height() * ratio));
            for (final TrackedItem tracked : (java.util.List<TrackedItem>) ((item != null) ? Lists.of(item) : kotlin.collections.CollectionsKt.toList(this.items))) {
                final Rect containerRelativeRect = tracked.getContainerRelativeRect();
                ViewState viewState;
                Rect rect;
                if (RectUtils.overlaps(containerRelativeRect, visibleRect)) {
                    viewState = ViewState.Visible;
                    rect = visibleRect;
                }
                else if (RectUtils.overlaps(containerRelativeRect, prerenderRect)) {
                    viewState = ViewState.Prerender;
                    rect = prerenderRect;
                }
                else {
                    viewState = ViewState.Hidden;
                    rect = this.hiddenRect;
                }
                tracked.onVisibilityChanged(viewState, rect);
            }
        }
    }
}
