package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A reference to the method name of ownerClass, bound to receiver; invoke calls it by
 * reflection. Bit 1 of flags marks a top-level function.
 */
public abstract class ReflectiveFunctionReference extends ReferenceHolder implements ReflectionInfo {
    public final Object receiver;
    public final int flags;

    public ReflectiveFunctionReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.receiver = receiver;
        this.flags = flags;
    }

    public abstract ReflectionInfo getReflectionInfo();

    @Override
    public CallableElement computeReflection() {
        return this;
    }

    /** Calls the no-argument method name on receiver; its exceptions pass through unchecked. */
    public Object invoke() {
        try {
            Method method = this.ownerClass.getDeclaredMethod(this.name);
            method.setAccessible(true);
            return method.invoke(this.receiver);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new WrappedRuntimeException("Function reference " + this.name + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + this.ownerClass.getName() + "." + this.name + this.signature, e);
        }
    }

    @Override
    public String toString() {
        return "function " + this.name + " (Kotlin reflection is not available)";
    }
}
