/*
 * Binds a property handler method to a "number" argument and returns the stored default when the
 * raw value is null. One constructor takes a ReactProp; the other takes a ReactPropGroup plus an
 * int passed to the superclass.
 */
package unnamed;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import android.content.Context;

import java.lang.reflect.Method;

public final class NumberArgument extends ArgumentBinding {
  public final double defaultValue;

  public NumberArgument(ReactProp holder, Method handler, double defaultValue) {
    super(holder, "number", handler);
    this.defaultValue = defaultValue;
  }

  @Override public final Object resolveValue(Object raw, Context context) {
    // A non-null raw value must be a Double or the cast throws ClassCastException; the result is
    // then boxed again as a Double.
    return raw == null ? defaultValue : (Double) raw;
  }

  public NumberArgument(ReactPropGroup holder, Method handler, int viewId, double defaultValue) {
    super(holder, "number", handler, viewId);
    this.defaultValue = defaultValue;
  }
}
