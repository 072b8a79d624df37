/*
 * Wraps a bound function reference as a no-argument callable: invoke casts the stored receiver to
 * androidx.activity.a, calls its e() method and returns kotlin.Unit.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ActivityInvoker extends FunctionReferenceBase implements Function0 {
   public final int kind;

   public ActivityInvoker(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
      super(arity, receiver, owner, name, signature, flags, extraFlags);
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      kotlin.Unit result = kotlin.Unit.INSTANCE;
      Object receiver = this.receiver;
      // Both branches do the same thing, so the kind value, 0 or any other, does not change what
      // invoke does.
      switch(kind) {
      case 0:
         ((androidx.activity.a)receiver).e();
         return result;
      default:
         ((androidx.activity.a)receiver).e();
         return result;
      }
   }
}
