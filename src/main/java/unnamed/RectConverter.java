package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public abstract class RectConverter {

  /**
   * Converts pixel insets to a bridge map in dips, with keys top, right, bottom and left.
   */
  public static final WritableMap toWritableMap(EdgeInsets rect) {
    WritableMap map = Arguments.createMap();
    map.putDouble("top", DensityUtils.toDip(rect.top));
    map.putDouble("right", DensityUtils.toDip(rect.right));
    map.putDouble("bottom", DensityUtils.toDip(rect.bottom));
    map.putDouble("left", DensityUtils.toDip(rect.left));
    return map;
  }
}
