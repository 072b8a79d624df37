/*
 * Exposes one shared Encoder instance whose class loading registers a nested binding chain under
 * Marker2 with Registry.
 */
package unnamed;

/**
 * encode always throws an exception built from the first argument; the second argument is ignored.
 */
public final class ModuleRegistrarA implements Encoder {
   public static final ModuleRegistrarA INSTANCE = new ModuleRegistrarA();

   static {
       // Static initializers run in textual order, so INSTANCE already exists when this
       // registration runs, once per class load.
       Class<Marker2> markerClass = Marker2.class;
       // Evaluated inside out: ServiceFactory(1) is bound to Marker2 first, then wrapped with
       // withIndex 2 and bound again, repeating up to index 11, and a final bind wraps the result
       // before register.
       Registry.register(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               Registry.withIndex(Registry.bind(markerClass,
               new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
   }

   @Override
   public final void encode(Object first, Object second) {
      throw Errors.create(first);
   }
}
