/*
 * Converts a React Native prop value for a setter, with mode choosing the path. Mode 0 resolves
 * colors through ColorPropConverter, any other mode truncates a Double to int, and null gives the
 * default.
 */
package unnamed;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import android.content.Context;

import com.facebook.react.bridge.ColorPropConverter;

import java.lang.reflect.Method;

public final class ColorPropSetter extends ArgumentBinding {

  public final int defaultValue;
    public final int mode;

  public ColorPropSetter(ReactProp property, Method setter, int defaultValue, int i) {
    // Mode 1 registers the prop type as number, every other mode as mixed.
    super(property, i == 1 ? "number" : "mixed", setter);
      this.mode = i;
    this.defaultValue = defaultValue;
  }

  public ColorPropSetter(
      ReactPropGroup property, Method setter, int groupIndex, int defaultValue, int i) {
    super(property, i == 1 ? "number" : "mixed", setter, groupIndex);
      this.mode = i;
    this.defaultValue = defaultValue;
  }

   @Override
  public final Object resolveValue(Object value, Context context) {
      switch (this.mode) {
          // Non-zero modes expect a Double, so 12.9 becomes 12 by truncation, and a non-Double
          // value fails the cast.
          default:
              if (value != null) {
                  return Integer.valueOf((int) ((Double) value).doubleValue());
              }
              return Integer.valueOf(this.defaultValue);
          case 0:
              if (value == null) {
                  return Integer.valueOf(this.defaultValue);
              }
              return
                      ColorPropConverter.getColor(value, context);
      }
  }
}
