/*
 * Encoder singleton whose encode never returns: it throws the value converted by
 * Errors.asThrowable. Loading the class registers Marker2 bindings with Registry.
 */
package unnamed;

public final class ExceptionRethrower implements Encoder {
   public static final ExceptionRethrower INSTANCE = new ExceptionRethrower();

   static {
      Class<Marker2> markerClass = Marker2.class;
      Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(markerClass, new ServiceFactory(1)), 2)));
   }

   @Override
   public final void encode(Object value, Object other) {
      throw Errors.asThrowable(value);
   }
}
