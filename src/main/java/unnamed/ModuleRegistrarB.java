package unnamed;

/**
 * encode always throws an exception built from the first argument. The static block wraps the
 * factory with positions 2 through 7, with 2 innermost.
 */
public final class ModuleRegistrarB implements Encoder {
   public static final ModuleRegistrarB INSTANCE = new ModuleRegistrarB();

   static {
       Class<Marker2> markerClass = Marker2.class;
       Registry.register(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)));
   }

   @Override
   public final void encode(Object first, Object second) {
      throw Errors.create(first);
   }
}
