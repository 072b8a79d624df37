package unnamed;

import kotlin.jvm.internal.FunctionReference;

/**
 * A Kotlin function reference (receiver::name) of the given arity; extraFlags is kept as given.
 */
public abstract class FunctionReferenceBase extends FunctionReference {
    public final int extraFlags;

    public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        super(arity, receiver, owner, name, signature, flags);
        this.extraFlags = extraFlags;
    }
}
