/*
 * A zero-argument function reference that serves as its own reflection info and reports the simple
 * class name of its bound receiver as its type name.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class FunctionReferenceImpl extends ReflectiveFunctionReference implements Function0 {
   @Override
   public final ReflectionInfo getReflectionInfo() {
      return this;
   }

   @Override
   public final Object getTypeName() {
      return this.receiver.getClass().getSimpleName();
   }

   public FunctionReferenceImpl(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }
}
