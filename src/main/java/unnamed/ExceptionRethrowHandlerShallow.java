package unnamed;

public final class ExceptionRethrowHandlerShallow implements Encoder {
   public static final ExceptionRethrowHandlerShallow INSTANCE = new ExceptionRethrowHandlerShallow();

   static {
      // Registers three nested Marker2 bindings at class load, with 2 and 3 wrapping ServiceFactory(1).
      Registry.register(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, Registry.withIndex(
            Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      throw Errors.create(value);
   }
}
