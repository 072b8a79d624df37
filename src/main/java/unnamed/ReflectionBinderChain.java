/*
 * Encoder singleton whose encode always throws the error that Errors.create builds from its first
 * argument. Class initialisation registers one nested binding.
 */
package unnamed;

public final class ReflectionBinderChain implements Encoder {
  public static final ReflectionBinderChain INSTANCE = new ReflectionBinderChain();

  static {
    // Three Marker2 binds nest around ServiceFactory(1), with indexes 2 and 3 applied between
    // them, and the result is registered once.
    TypedMethod binding = Registry.bind(Marker2.class, new ServiceFactory(1));
    binding = Registry.withIndex(binding, 2);
    binding = Registry.bind(Marker2.class, binding);
    binding = Registry.withIndex(binding, 3);
    binding = Registry.bind(Marker2.class, binding);
    Registry.register(binding);
  }

  @Override public final void encode(Object arg0, Object arg1) {
    throw Errors.create(arg0);
  }
}
