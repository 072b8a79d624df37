package unnamed;

public final class ReflectionBinderPlain implements Encoder {
  public static final ReflectionBinderPlain INSTANCE = new ReflectionBinderPlain();

  static {
    // Registers one Marker2 field binding, once, when the class initialises.
    TypedMethod binding = Registry.bind(Marker2.class, new ServiceFactory(1));
    Registry.register(binding);
  }

  @Override public final void encode(Object arg0, Object arg1) {
    throw Errors.create(arg0);
  }
}
