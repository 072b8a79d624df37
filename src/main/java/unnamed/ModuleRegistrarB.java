package unnamed;

/**
 * accept always throws an exception built from the first argument. The static block wraps the
 * factory with positions 2 through 7, with 2 innermost.
 */
public final class ModuleRegistrarB implements ThrowingBiConsumer4 {
   public static final ModuleRegistrarB INSTANCE = new ModuleRegistrarB();

   static {
       Class<Marker2> markerClass = Marker2.class;
       Registry.complete(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               Registry.withPosition(Registry.wrapType(markerClass,
               new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)));
   }

   @Override
   public final void accept(Object first, Object second) {
      throw ExceptionHelper.create(first);
   }
}
