package unnamed;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads state that React Native modules keep to themselves (their context, private fields), for
 * the helper classes that act on a module's behalf. A missing member throws IllegalStateException.
 */
public final class ModuleInternals {
    private ModuleInternals() {
    }

    /** The module's ReactApplicationContext. */
    public static ReactApplicationContext context(BaseJavaModule module) {
        try {
            Method method = BaseJavaModule.class.getDeclaredMethod("getReactApplicationContext");
            method.setAccessible(true);
            return (ReactApplicationContext) method.invoke(module);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read the module's context", e);
        }
    }

    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot write " + name, e);
        }
    }

    /** Calls the method name declared on target's class (or a superclass) with one int argument. */
    public static Object call(Object target, String name, int arg) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, int.class);
                method.setAccessible(true);
                return method.invoke(target, arg);
            } catch (NoSuchMethodException ignored) {
                // Declared further up.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot call " + name, e);
            }
        }
        throw new IllegalStateException("no method " + name + " in " + target.getClass().getName());
    }

    public static Field field(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Declared further up.
            }
        }
        throw new IllegalStateException("no field " + name + " in " + target.getClass().getName());
    }
}
