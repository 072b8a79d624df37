/*
 * Converts a raw React Native prop value into the argument type of a view manager setter, with
 * kind selecting the target type. One constructor serves single props and the other serves prop
 * groups with an index.
 */
package unnamed;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import android.content.Context;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Method;

public final class ReactArgConverter extends ArgumentBinding {
    public final int kind;

    public ReactArgConverter(ReactProp prop, String defaultType, Method setter, int kind) {
        super(prop, defaultType, setter);
        this.kind = kind;
    }

    @Override
    public final Object resolveValue(Object value, Context context) {
        int kind = this.kind;
        Object result = null;
        switch (kind) {
            case 0:
                // Kinds 0, 6 and the default only cast the value, so a value of another type
                // throws ClassCastException.
                return (ReadableArray) value;
            case 1:
                // For kinds 1 to 4, null stays null, so a cleared prop reaches the setter as null
                // and not as a primitive default.
                if (value != null) {
                    if ((Boolean) value) {
                        result = Boolean.TRUE;
                    } else {
                        result = Boolean.FALSE;
                    }
                }
                return result;
            case 2:
                return value != null ? ColorPropConverter.getColor(value, context) : result;
            case 3:
                // Numbers from JavaScript can arrive as Double, and those are narrowed: 2.9
                // becomes 2.9f here and 2 under kind 4, because the int cast truncates.
                return value != null
                        ? Float.valueOf(value instanceof Double ? (float) ((Number) value).doubleValue()
                        : ((Float) value).floatValue()) : result;
            case 4:
                return value != null
                        ? Integer.valueOf(value instanceof Double ? (int) ((Number) value).doubleValue()
                        : ((Integer) value).intValue()) : result;
            case 5:
                // Kind 5 wraps any value that is not already a Dynamic, null included, so the
                // setter always receives a Dynamic.
                return value instanceof Dynamic ? (Dynamic) value : new DynamicFromObject(value);
            case 6:
                return (ReadableMap) value;
            default:
                return (String) value;
        }
    }

    public ReactArgConverter(ReactPropGroup prop, String defaultType, Method setter, int index, int kind) {
        super(prop, defaultType, setter, index);
        this.kind = kind;
    }
}
