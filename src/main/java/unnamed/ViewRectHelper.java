/*
 * Two geometry helpers for views. getViewBoundsInGroup maps a view's drawing rect into an ancestor
 * group's coordinates and returns that origin with the view's size. It returns null when the view
 * is detached or not a descendant. getVisibleInsetsOverlap reads the root window's system insets,
 * using the typed Insets API from API 30 and the older getters below it. It then clips each edge
 * against the view's global visible rect, and returns null for a zero-height view or when no
 * insets are available.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public abstract class ViewRectHelper {
   public static final FrameRect getViewBoundsInGroup(ViewGroup group, View view) {
      // A detached view yields null before any coordinate math.
      if(view.getParent() == null) {
         return null;
      } else {
         Rect rect = new Rect();
         view.getDrawingRect(rect);

         try {
            group.offsetDescendantRectToMyCoords(view, rect);
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
         }

         // Only the origin comes from the mapped rect; width and height are the view's own, so a
         // rect mapped to (40, 100) gives FrameRect(40, 100, width, height).
         return new FrameRect(rect.left, rect.top, view.getWidth(), view.getHeight());
      }
   }

   // How far the window's system insets reach into the visible part of the view, per edge.
   public static final EdgeInsets getVisibleInsetsOverlap(View view) {
      if(view.getHeight() != 0) {
         View rootView = view.getRootView();
         EdgeInsets windowInsets;
         if(Build.VERSION.SDK_INT >= 30) {
            WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
            if(rootWindowInsets != null) {
               // The union covers status bars, display cutout, navigation bars and caption bar, so
               // each edge holds the combined inset.
               Insets insets = rootWindowInsets.getInsets(WindowInsets.Type.statusBars()
                     | WindowInsets.Type.displayCutout() | WindowInsets.Type.navigationBars()
                     | WindowInsets.Type.captionBar());
               if(insets != null) {
                  float top = insets.top;
                  float right = insets.right;
                  float bottom = insets.bottom;
                  float left = insets.left;
                  windowInsets = new EdgeInsets(top, right, bottom, left);
               } else {
                  windowInsets = null;
               }
            } else {
               windowInsets = null;
            }
         } else {
            WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
            if(rootWindowInsets != null) {
               float top = rootWindowInsets.getSystemWindowInsetTop();
               float right = rootWindowInsets.getSystemWindowInsetRight();
               // The bottom takes the smaller of the system-window and stable bottom insets;
               // system 300 with stable 48 gives 48.
               float bottom = Math.min(rootWindowInsets.getSystemWindowInsetBottom(),
                     rootWindowInsets.getStableInsetBottom());
               float left = rootWindowInsets.getSystemWindowInsetLeft();
               windowInsets = new EdgeInsets(top, right, bottom, left);
            } else {
               windowInsets = null;
            }
         }

         if(windowInsets != null) {
            float rootWidth = rootView.getWidth();
            float rootHeight = rootView.getHeight();
            Rect visible = new Rect();
            view.getGlobalVisibleRect(visible);
            // Top and left shrink by how far the visible rect already sits from that edge: a top
            // inset of 24 with visible.top 10 gives 14, and visible.top 30 gives 0.
            float top = Math.max(windowInsets.top - visible.top, 0.0F);
            int visibleLeft = visible.left;
            // A view that stops short of the root's right side subtracts that shortfall from the
            // inset. For example, root 1080 and view 500 wide at left 200 give 700 - 1080 = -380,
            // then -380 + 48 = -332, clamped to 0. A view ending at 1080 keeps the full 48.
            float right = Math.max(Math.min(view.getWidth() + visibleLeft - rootWidth, 0.0F) + windowInsets.right, 0.0F);
            int visibleTop = visible.top;
            // The bottom follows the same rule, using the view height and visible.top against the
            // root height.
            float bottom = Math.max(Math.min(view.getHeight() + visibleTop - rootHeight, 0.0F) + windowInsets.bottom, 0.0F);
            float left = Math.max(windowInsets.left - visible.left, 0.0F);
            return new EdgeInsets(top, right, bottom, left);
         }
      }
      return null;
   }
}
