/*
 * Animated node holding a value and an offset. Its resolved value is their sum, and update is run
 * first when that sum is NaN.
 */
package unnamed;

import com.facebook.react.bridge.ReadableMap;

/**
 * Native animated node that represents a single value with an offset.
 */
public class ValueAnimatedNode extends AnimatedNode {
  public double value;
  public double offset;

  public RegisterJsonTask parent;

  public ValueAnimatedNode(ReadableMap config) {
    // Without a config, value starts as NaN and offset as 0, so the first getResolvedValue call
    // runs update.
    value = config != null ? config.getDouble("value") : Double.NaN;
    offset = config != null ? config.getDouble("offset") : 0;
  }

  public final double getResolvedValue() {
    // Any NaN in either field makes the sum NaN. The fields are read again after update, so values
    // set by update are returned.
    if (Double.isNaN(offset + value)) {
      update();
    }
    return this.offset + this.value;
  }

  @Override
  public String describe() {
    return "ValueAnimatedNode[" + tag + "]: value: " + value + " offset: " + offset;
  }

  public Object getTarget() {
    return null;
  }
}
