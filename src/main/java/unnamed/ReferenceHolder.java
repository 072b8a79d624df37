/*
 * Holds a target, owner class, name and signature for a callable element, plus a transient cache
 * slot that is left out of serialization. toReflection wraps the owner class in a top-level or
 * member handle, chosen by the topLevel flag. Subclasses build the element in computeReflection.
 */
package unnamed;

import java.io.Serializable;

public abstract class ReferenceHolder implements CallableElement, Serializable {
    public transient CallableElement cachedCallable;
    public final Object target;
    public final Class ownerClass;
    public final String name;
    public final String signature;
    public final boolean topLevel;

    public ReferenceHolder(Object target, Class ownerClass, String name, String signature, boolean topLevel) {
        this.target = target;
        this.ownerClass = ownerClass;
        this.name = name;
        this.signature = signature;
        this.topLevel = topLevel;
    }

    public final DeclarationHandle toReflection() {
        boolean topLevel = this.topLevel;
        Class ownerClass = this.ownerClass;
        if (topLevel) {
            return new TopLevelHandle(ownerClass);
        }
        return new MemberHandle(ownerClass);
    }

    public abstract CallableElement computeReflection();
}
