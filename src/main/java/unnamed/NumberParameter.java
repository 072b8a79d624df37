/*
 * Binds a React Native numeric prop, either a single ReactProp or one indexed entry of a
 * ReactPropGroup, and converts its raw value to a float.
 */
package unnamed;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import android.content.Context;

import java.lang.reflect.Method;

public final class NumberParameter extends ArgumentBinding {
   public final float defaultValue;

   public NumberParameter(ReactProp viewManagerDelegate, Method getter, float defaultValue) {
      super(viewManagerDelegate, "number", getter);
      this.defaultValue = defaultValue;
   }

   public NumberParameter(ReactPropGroup bindingDelegate, Method setter, int index, float defaultValue) {
      super(bindingDelegate, "number", setter, index);
      this.defaultValue = defaultValue;
   }

   @Override
   public final Object resolveValue(Object rawValue, Context context) {
      // Null yields defaultValue; otherwise the raw value must be a Double, narrowed to float, and
      // any other type throws ClassCastException.
      return rawValue == null ? this.defaultValue : (float)((Double)rawValue).doubleValue();
   }
}
