package unnamed;

public final class ExceptionRethrower implements ThrowingBiConsumer4 {
   public static final ExceptionRethrower INSTANCE = new ExceptionRethrower();

   static {
      Class<Marker2> markerClass = Marker2.class;
      // This registration runs once, when the class is loaded.
      Registry.register(Registry.lookup(Marker2.class, Registry.bind(Registry.lookup(markerClass, new ServiceFactory(1)), 2)));
   }

   @Override
   public final void accept(Object value, Object other) {
      // Always throws and never returns normally. The second argument is ignored.
      throw Errors.asThrowable(value);
   }
}
