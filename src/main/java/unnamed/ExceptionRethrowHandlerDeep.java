package unnamed;

public final class ExceptionRethrowHandlerDeep implements ThrowingBiConsumer4 {
   public static final ExceptionRethrowHandlerDeep INSTANCE = new ExceptionRethrowHandlerDeep();

   static {
      // Registers six nested Marker2 bindings once, at class load. The chain values 2 through 6
      // wrap the innermost TagValue(1).
      Registry.register(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, Registry.chain(
            Registry.bind(Marker2.class, new TagValue(1)), 2)), 3)), 4)), 5)), 6)));
   }

   @Override
   public final void accept(Object value, Object context) {
      // Always throws; accept never completes normally.
      throw Errors.create(value);
   }
}
