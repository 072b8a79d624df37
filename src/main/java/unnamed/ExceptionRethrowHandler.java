package unnamed;

public final class ExceptionRethrowHandler implements ThrowingBiConsumer4 {
   public static final ExceptionRethrowHandler INSTANCE = new ExceptionRethrowHandler();

   static {
      Registry.register(Registry.bind(Marker2.class, new TagValue(1)));
   }

   @Override
   public final void accept(Object value, Object context) {
      // accept never returns normally; it always throws what Errors.create builds from value.
      throw Errors.create(value);
   }
}
