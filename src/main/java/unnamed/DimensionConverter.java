/*
 * React prop argument binding that converts the raw prop value with DimensionPropConverter before
 * it is passed to the setter.
 */
package unnamed;

import com.facebook.react.uimanager.annotations.ReactProp;

import android.content.Context;

import com.facebook.react.bridge.DimensionPropConverter;

import java.lang.reflect.Method;

public final class DimensionConverter extends ArgumentBinding {
    @Override
    public final Object resolveValue(Object value, Context database) {
        return DimensionPropConverter.Companion.getDimension(value);
    }

    public DimensionConverter(ReactProp owner, String name, Method viewClz) {
        // The annotation, prop name and setter Method go unchanged to ArgumentBinding.
        super(owner, name, viewClz);
    }
}
