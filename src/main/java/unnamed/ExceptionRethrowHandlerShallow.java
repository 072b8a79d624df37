package unnamed;

public final class ExceptionRethrowHandlerShallow implements ThrowingBiConsumer4 {
   public static final ExceptionRethrowHandlerShallow INSTANCE = new ExceptionRethrowHandlerShallow();

   static {
      // Registers three nested Marker2 bindings at class load, with 2 and 3 wrapping TagValue(1).
      Registry.register(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, new TagValue(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object value, Object context) {
      throw Errors.create(value);
   }
}
