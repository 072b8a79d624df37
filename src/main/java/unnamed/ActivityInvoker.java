package unnamed;

/**
 * Calls `e()` on a receiver that must be an `androidx.activity.a`.
 */
public final class ActivityInvoker extends FunctionReferenceBase implements NoArgFunction {
   public final int kind;

   public ActivityInvoker(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
      super(arity, receiver, owner, name, signature, flags, extraFlags);
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      UnitValue result = UnitValue.INSTANCE;
      Object receiver = this.receiver;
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
