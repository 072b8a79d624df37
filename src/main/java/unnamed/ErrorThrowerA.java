/*
 * An Encoder singleton whose encode never returns normally: it throws whatever Errors.wrap builds
 * from the first argument. Loading the class also runs a one-time Registry registration.
 */
package unnamed;

public final class ErrorThrowerA implements Encoder {
  public static final ErrorThrowerA INSTANCE = new ErrorThrowerA();

  static {
    // Registers Marker2 nested five levels, with arities 1 up to 5.
    Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)), 5)));
  }

  @Override
  public final void encode(Object first, Object second) {
    throw Errors.wrap(first);
  }
}
