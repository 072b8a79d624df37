/*
 * Converts pixel geometry into React Native bridge maps measured in dips, for edge insets and for
 * rectangles.
 */
package unnamed;

import com.facebook.react.uimanager.PixelUtil;

import android.graphics.Rect;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public abstract class RectConverter {

  /**
   * Each edge is converted from pixels on its own; for example, a top of 48 px at density 3
   * becomes 16.
   */
  public static final WritableMap toWritableMap(EdgeInsets rect) {
    WritableMap map = Arguments.createMap();
    map.putDouble("top", PixelUtil.toDIPFromPixel(rect.top));
    map.putDouble("right", PixelUtil.toDIPFromPixel(rect.right));
    map.putDouble("bottom", PixelUtil.toDIPFromPixel(rect.bottom));
    map.putDouble("left", PixelUtil.toDIPFromPixel(rect.left));
    return map;
  }

  /** Converts a pixel rectangle to a bridge map in dips, with keys x, y, width and height. */
  public static final WritableMap toWritableMap(Rect rect) {
    WritableMap map = Arguments.createMap();
    map.putDouble("x", PixelUtil.toDIPFromPixel(rect.left));
    map.putDouble("y", PixelUtil.toDIPFromPixel(rect.top));
    // width() and height() are right minus left and bottom minus top, so a rect spanning 10 to 70
    // px at density 2 gives x 5 and width 30.
    map.putDouble("width", PixelUtil.toDIPFromPixel(rect.width()));
    map.putDouble("height", PixelUtil.toDIPFromPixel(rect.height()));
    return map;
  }
}
