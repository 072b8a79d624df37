package unnamed;

public final class ExceptionRethrowHandler implements Encoder {
   public static final ExceptionRethrowHandler INSTANCE = new ExceptionRethrowHandler();

   static {
      Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // encode never returns normally; it always throws what Errors.create builds from value.
      throw Errors.create(value);
   }
}
