/*
 * Finds the deepest view under a touch point in a React Native view tree. findTargetInView turns a
 * view's pointer-events value into hit-test modes and calls findTouchTarget, which recurses into
 * findTargetInView for each child with the point converted to that child's coordinates. The point
 * array is changed in place, so on success it holds coordinates local to the returned view. When
 * infoMap is non-null, each view on the hit path appends its entry after its descendants,
 * innermost first. The static temporaries are shared across calls.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dalbeto.pos.R;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactOverflowViewWithInset;

import java.util.EnumSet;
import java.util.List;

public abstract class HitTestUtils {
  public static final PointF TEMP_POINT = new PointF();
  public static final float[] TEMP_COORDS = new float[2];
  public static final Matrix TEMP_MATRIX = new Matrix();

  public static View findTouchTarget(float[] point, View view, EnumSet<HitTestMode> enabledTouchModes, List<ViewEntry> infoMap) {
    if (enabledTouchModes.contains(HitTestMode.CHILD)) {
      if (view instanceof ViewGroup) {
        // When the point misses the group, children are searched only if an overflow-inset view
        // holds the point inside its inset bounds and does not hide or scroll overflow, and the
        // group does not clip children.
        if (!isPointInView(view, point[0], point[1])) {
          if (view instanceof ReactOverflowViewWithInset) {
            float pointX = point[0];
            float pointY = point[1];
            ReactOverflowViewWithInset overflowView = (ReactOverflowViewWithInset)view;
            Rect inset = overflowView.getOverflowInset();
            boolean withinOverflowView =
                pointX >= (float)inset.left && pointX < (float)(view.getWidth() - inset.right)
                    && pointY >= (float)inset.top && pointY < (float)(view.getHeight() - inset.bottom);
            if (!withinOverflowView) {
              return null;
            }

            String overflow = overflowView.getOverflow();
            if ("hidden".equals(overflow) || "scroll".equals(overflow)) {
              return null;
            }
          }

          if (((ViewGroup)view).getClipChildren()) {
            return null;
          }
        }

        ViewGroup viewGroup = (ViewGroup)view;

        // Children are tried from the highest index down, so later children take precedence over
        // earlier siblings.
        for(int pos = viewGroup.getChildCount() - 1; -1 < pos; --pos) {
          View child = viewGroup.getChildAt(pos);
          float parentX = point[0];
          float parentY = point[1];
          // Example: point (50, 30) in a group scrolled by (0, 100), with a child at left 10 and
          // top 200, becomes (40, -70) before any transform.
          float pointX = parentX + (float)viewGroup.getScrollX() - (float)child.getLeft();
          float pointY = parentY + (float)viewGroup.getScrollY() - (float)child.getTop();
          // A matrix stored as a tag overrides the child's own matrix, and a child whose matrix
          // cannot be inverted is skipped.
          Object tag = child.getTag(R.id.skew_animation_matrix);
          Matrix matrix = tag instanceof Matrix ? (Matrix)tag : null;
          if (matrix == null) {
            matrix = child.getMatrix();
          }

          if (!matrix.isIdentity()) {
            Matrix inverse = HitTestUtils.TEMP_MATRIX;
            if (!matrix.invert(inverse)) {
              continue;
            }

            float[] coords = TEMP_COORDS;
            coords[0] = pointX;
            coords[1] = pointY;
            inverse.mapPoints(coords);
            pointX = coords[0];
            pointY = coords[1];
          }

          PointF targetPoint = HitTestUtils.TEMP_POINT;
          targetPoint.set(pointX, pointY);
          float prevX = point[0];
          float prevY = point[1];
          // The point holds child-local coordinates during the recursive call and is restored only
          // when that child yields no target.
          point[0] = targetPoint.x;
          point[1] = targetPoint.y;
          View target = findTargetInView(point, child, infoMap);
          if (target != null) {
            return target;
          }

          point[0] = prevX;
          point[1] = prevY;
        }
      }
    }

    if (enabledTouchModes.contains(HitTestMode.SELF) && isPointInView(view, point[0], point[1])) {
      return view;
    } else {
      return null;
    }
  }

  public static View findTargetInView(float[] point, View view, List<ViewEntry> infoMap) {
    PointerEvents pointerEvents = view instanceof PointerEventsView ? ((PointerEventsView)view).getPointerEvents() : PointerEvents.AUTO;
    if (!view.isEnabled()) {
      // A disabled view stops taking touches itself.
      switch(pointerEvents.ordinal()) {
        // While disabled, ordinal 2 becomes NONE and ordinal 3 becomes BOX_NONE, so the view
        // itself can no longer be chosen.
        case 2:
          pointerEvents = PointerEvents.NONE;
          break;
        case 3:
          pointerEvents = PointerEvents.BOX_NONE;
          break;
      }
    }

    EnumSet<HitTestMode> enabledTouchModes;
    View target;
    switch(pointerEvents.ordinal()) {
      case 0:
        break;
      case 1:
        enabledTouchModes = EnumSet.of(HitTestMode.CHILD);
        target = findTouchTarget(point, view, enabledTouchModes, infoMap);
        if (target != null) {
          if (infoMap != null) {
            infoMap.add(new ViewEntry(view, view.getId()));
          }

          return target;
        }

        // Even when no child is hit, a compound view claims the touch if the point is inside it
        // and tagForTouch returns an id other than its own.
        if (view instanceof CompoundTouchView && isPointInView(view, point[0], point[1]) && ((CompoundTouchView)view).tagForTouch(point[0], point[1]) != view.getId()) {
          if (infoMap != null) {
            infoMap.add(new ViewEntry(view, view.getId()));
          }

          return view;
        }
        break;
      case 2:
        enabledTouchModes = EnumSet.of(HitTestMode.SELF);
        target = findTouchTarget(point, view, enabledTouchModes, infoMap);
        if (target != null) {
          if (infoMap != null) {
            infoMap.add(new ViewEntry(view, view.getId()));
          }
        }

        return target;
      default:
        // Values other than AUTO are logged and then handled like AUTO: children first, then the
        // view itself.
        if (pointerEvents != PointerEvents.AUTO) {
          Log2.warn("ReactNative", "Unknown pointer event type: " + pointerEvents);
        }

        enabledTouchModes = EnumSet.of(HitTestMode.SELF, HitTestMode.CHILD);
        target = findTouchTarget(point, view, enabledTouchModes, infoMap);
        if (target != null) {
          if (infoMap != null) {
            infoMap.add(new ViewEntry(view, view.getId()));
          }
        }

        return target;
    }

    return null;
  }

  public static boolean isPointInView(View view, float localX, float localY) {
    PointerEventsView viewWithHitSlopRect = view instanceof PointerEventsView ? (PointerEventsView)view : null;
    Rect hitSlop = viewWithHitSlopRect != null ? viewWithHitSlopRect.getHitSlopRect() : null;
    // Bounds are half-open and widened by hit slop. For example, with left slop 10, right slop 5
    // and width 100, x counts as inside from -10 up to but not including 105.
    return hitSlop != null
        ? localX >= (float)(-hitSlop.left)
            && localX < (float)(view.getWidth() + hitSlop.right)
            && localY >= (float)(-hitSlop.top)
            && localY < (float)(view.getHeight() + hitSlop.bottom)
        : localX >= 0.0F && localX < (float)view.getWidth() && localY >= 0.0F && localY < (float)view.getHeight();
  }
}
