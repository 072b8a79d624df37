package unnamed;

public final class ExceptionRethrowHandlerDeep implements Encoder {
   public static final ExceptionRethrowHandlerDeep INSTANCE = new ExceptionRethrowHandlerDeep();

   static {
      // Registers six nested Marker2 bindings once, at class load. The chain values 2 through 6
      // wrap the innermost ServiceFactory(1).
      Registry.register(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // Always throws; encode never completes normally.
      throw Errors.create(value);
   }
}
