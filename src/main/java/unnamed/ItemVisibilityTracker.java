/*
 * Tracks whether each virtual view inside a scrolling container is visible, within a prerender
 * band around the visible area, or hidden, and tells a view when its state changes. Items are
 * stored in a RectIndex. updateVisibility either classifies one item or, when given null,
 * recomputes all items. For the full pass it queries the index with the visible and expanded
 * rectangles and diffs the results against the ID sets kept from the previous pass.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ItemVisibilityTracker extends VisibilityTrackerBase {
  /**
   * After a full pass, holds IDs that were only in the prerender band.
   */
  public Set previousFocus;
  /**
   * After a full pass, holds IDs of items that overlapped the visible rect.
   */
  public HashSet previousHidden;
  /**
   * After a full pass, holds IDs of every item that overlapped the expanded rect.
   */
  public Set previousItems;
  public final RectIndex visibleSet;

  public ItemVisibilityTracker(FrameLayout view) {
    super(view);
    previousItems = new LinkedHashSet();
    previousFocus = new LinkedHashSet();
    previousHidden = new LinkedHashSet();
    // True only for a ScrollContainer that is not a NestedScrollContainer; RectIndex decides what
    // the flag changes.
    boolean preferRelative = !(view instanceof NestedScrollContainer) && (view instanceof ScrollContainer);
    visibleSet = new RectIndex(preferRelative);
  }

  @Override
  public final Collection getItems() {
    return visibleSet;
  }

  @Override
  public final void addItem(VirtualView item) {
    visibleSet.insert(item);
    updateVisibility(item);
  }

  @Override
  public final void removeItem(VirtualView item) {
    ((RectIndex) getItems()).remove(item);
    previousItems.remove(item.getVirtualViewID());
    previousFocus.remove(item.getVirtualViewID());
    previousHidden.remove(item.getVirtualViewID());
  }

  @Override
  public final void updateVisibility(VirtualView item) {
    View view = this.containerView;
    Rect drawingRect = this.visibleRect;
    view.getDrawingRect(drawingRect);
    final Rect expandedRect = this.prerenderRect;
    // An empty drawing rect is not grown, so the prerender band is then empty as well.
    if (drawingRect.isEmpty()) {
      expandedRect.set(drawingRect);
    } else {
      // grow the visible area by the prerender ratio on every side
      expandedRect.set(drawingRect);
      // Negative insets grow the rect: with ratio 0.5 and width 1000, i is -500, adding 500 px on
      // each side.
      int i = (int) (-expandedRect.width() * this.prerenderRatio);
      int i2 = (int) (-expandedRect.height() * this.prerenderRatio);
      expandedRect.inset(i, i2);
    }
    ViewState viewState = ViewState.Prerender;
    ViewState viewState2 = ViewState.Visible;
    ViewState viewState3 = ViewState.Hidden;
    Rect rect = this.hiddenRect;
    if (item != null) {
      Rect rectOnScreen = item.getContainerRelativeRect();

      // Visible takes precedence over prerender; an item in the band gets the expanded rect, and
      // one outside both gets hiddenRect.
      if (RectUtils.overlaps(rectOnScreen, drawingRect)) {
        viewState = viewState2;
      } else if (RectUtils.overlaps(rectOnScreen, expandedRect)) {
        drawingRect = expandedRect;
      } else {
        drawingRect = rect;
        viewState = viewState3;
      }
      item.updateState(viewState, drawingRect);
      // Ordinal 0 updates the ID sets the same way the full pass does for visible items, ordinal 1
      // as for prerender-only items, and ordinal 2 removes the ID from all three sets.
      int ordinal = viewState.ordinal();
      if (ordinal == 0) {
        previousItems.add(item.getVirtualViewID());
        previousFocus.remove(item.getVirtualViewID());
        previousHidden.add(item.getVirtualViewID());
        return;
      } else if (ordinal == 1) {
        previousItems.add(item.getVirtualViewID());
        previousFocus.add(item.getVirtualViewID());
        previousHidden.remove(item.getVirtualViewID());
        return;
      } else if (ordinal == 2) {
        previousItems.remove(item.getVirtualViewID());
        previousFocus.remove(item.getVirtualViewID());
        previousHidden.remove(item.getVirtualViewID());
        return;
      } else {
        Logger2.reportUnhandledState();
        return;
      }
    }

    RectIndex index = this.visibleSet;
    // Collects IDs overlapping the visible rect, then IDs overlapping the expanded rect.
    TimeInterval timeInterval = index.query(drawingRect, "");
    HashSet focusList = new HashSet();
    RectIndex.collect(index.root, timeInterval, focusList);
    Rect rect3 = expandedRect;

    TimeInterval hiddenList = index.query(rect3, "");
    HashSet hiddenSet = new HashSet();
    RectIndex.collect(index.root, hiddenList, hiddenSet);
    // Diffs against the previous pass: show is newly visible, hide is newly prerender-only, and
    // leaving is items no longer within the expanded rect; items whose state did not change get no
    // call.
    Set prerenderOnly = kotlin.collections.SetsKt.minus(hiddenSet, focusList);
    Set show = kotlin.collections.SetsKt.minus(focusList, previousHidden);
    Set hide = kotlin.collections.SetsKt.minus(prerenderOnly, previousFocus);
    Set leaving = kotlin.collections.SetsKt.minus(previousItems, hiddenSet);
    for (Object entry : show) {
      String id = (String) entry;
      VirtualView found = index.find(id);
      if (found != null) {
        found.updateState(viewState2, drawingRect);
      }
    }

    for (Object entry : hide) {
      String id = (String) entry;
      VirtualView found = index.find(id);
      if (found != null) {
        found.updateState(viewState, expandedRect);
      }
    }

    for (Object entry : leaving) {
      String id = (String) entry;
      VirtualView found = index.find(id);
      if (found != null) {
        found.updateState(viewState3, rect);
      }
    }

    // The current sets replace the previous ones for the next diff.
    previousHidden = focusList;
    previousFocus = kotlin.collections.CollectionsKt.toMutableSet(prerenderOnly);
    previousItems = kotlin.collections.CollectionsKt.toMutableSet(hiddenSet);
  }
}
