package unnamed;

/**
 * accept always throws an exception built from the first argument; the second argument is ignored.
 */
public final class ModuleRegistrarA implements ThrowingBiConsumer4 {
   public static final ModuleRegistrarA INSTANCE = new ModuleRegistrarA();

   static {
       // Runs once at class initialization, after INSTANCE is assigned. The factory is wrapped
       // with positions 2 through 11, with 2 innermost.
       Class<Marker2> markerClass = Marker2.class;
       Registry.complete(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
   }

   @Override
   public final void accept(Object first, Object second) {
      throw ExceptionHelper.create(first);
   }
}
