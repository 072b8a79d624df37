/*
 * Static pass-throughs to android.view.DisplayCutout: they build a cutout from its safe insets and
 * bounding rectangles, and read back the rectangles and each of the four safe insets.
 */
package unnamed;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public abstract class DisplayCutoutCompat {
  public static DisplayCutout createDisplayCutout(Rect rect, List<Rect> list) {
    // The first argument is the safe-inset rectangle, and the list holds the cutout's bounding
    // rectangles.
    return new DisplayCutout(rect, list);
  }

  public static List<Rect> getBoundingRects(DisplayCutout displayCutout) {
    return displayCutout.getBoundingRects();
  }

  public static int getSafeInsetBottom(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetBottom();
  }

  public static int getSafeInsetLeft(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetLeft();
  }

  public static int getSafeInsetRight(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetRight();
  }

  public static int getSafeInsetTop(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetTop();
  }
}
