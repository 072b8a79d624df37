package unnamed;

public final class ExceptionRethrowHandlerMid implements Encoder {
   public static final ExceptionRethrowHandlerMid INSTANCE = new ExceptionRethrowHandlerMid();

   static {
      // Registers four nested Marker2 bindings at class load, with 2, 3 and 4 wrapping
      // ServiceFactory(1).
      Registry.register(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // Always throws; encode never completes normally.
      throw Errors.create(value);
   }
}
