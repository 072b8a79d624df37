/*
 * Encoder singleton whose encode always throws the error that Errors.create builds from its first
 * argument. Loading the class registers one deeply nested Marker2 binding.
 */
package unnamed;

public final class ReflectionBinderFull implements Encoder {
  public static final ReflectionBinderFull INSTANCE = new ReflectionBinderFull();

  static {
    // Nine Marker2 binds nest around ServiceFactory(1). withIndex 2 through 9 is applied after
    // each of the first eight, and each step wraps the previous result.
    TypedMethod binding = Registry.bind(Marker2.class, new ServiceFactory(1));
    binding = Registry.withIndex(binding, 2);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 3);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 4);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 5);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 6);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 7);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 8);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 9);
    binding = Registry.bind(Marker2.class, binding);
    // Only the outermost binding is registered, once, during class initialisation.
    Registry.register(binding);
  }

  @Override public final void encode(Object arg0, Object arg1) {
    throw Errors.create(arg0);
  }
}
