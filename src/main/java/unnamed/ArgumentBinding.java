/*
 * Holds the data for one React Native view property setter: the prop name, its custom type and the
 * setter method, taken from a single ReactProp or from one entry of a ReactPropGroup. Subclasses
 * turn a raw value into an argument through resolveValue.
 */
package unnamed;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import android.content.Context;

import java.lang.reflect.Method;

public abstract class ArgumentBinding {
    public final String customType;
    public final Integer index;
    public final String name;
    public final Method method;

    public ArgumentBinding(ReactProp namedArgument, String string, Method method) {
        namedArgument.getClass();
        method.getClass();
        this.name = namedArgument.name();
        // The placeholder "__default_type__" means no custom type was declared, so the type string
        // passed in is used instead.
        this.customType = "__default_type__".equals(namedArgument.customType()) ? string : namedArgument.customType();
        this.method = method;
        // index stays null for a single prop and holds the position in the group's names for a
        // grouped one.
        this.index = null;
    }

    public ArgumentBinding(ReactPropGroup indexedArguments, String string, Method method, int index) {
        // An index beyond the group's names throws ArrayIndexOutOfBoundsException.
        this.name = indexedArguments.names()[index];
        this.customType = "__default_type__".equals(indexedArguments.customType()) ? string : indexedArguments.customType();
        this.method = method;
        this.index = index;
    }

    public abstract Object resolveValue(Object obj, Context context);
}
