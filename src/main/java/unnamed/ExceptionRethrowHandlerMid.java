package unnamed;

public final class ExceptionRethrowHandlerMid implements ThrowingBiConsumer4 {
   public static final ExceptionRethrowHandlerMid INSTANCE = new ExceptionRethrowHandlerMid();

   static {
      // Registers four nested Marker2 bindings at class load, with 2, 3 and 4 wrapping
      // TagValue(1).
      Registry.register(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, new TagValue(1)), 2)), 3)), 4)));
   }

   @Override
   public final void accept(Object value, Object context) {
      // Always throws; accept never completes normally.
      throw Errors.create(value);
   }
}
