package unnamed;

public final class ReflectionBinderErrorType implements Encoder {
  public static final ReflectionBinderErrorType INSTANCE = new ReflectionBinderErrorType();

  static {
    // Runs once at class initialisation: five nested Marker2 wraps, with indexes 2 to 5 applied
    // between them, and then registers the result.
    TypedMethod binding = Registry.bind(Marker2.class, new ServiceFactory(1));
    TypedMethod nested = Registry.withIndex(binding, 2);
    TypedMethod outer = Registry.withIndex(Registry.bind(Marker2.class, nested), 3);
    outer = Registry.withIndex(Registry.bind(Marker2.class, outer), 4);
    outer = Registry.withIndex(Registry.bind(Marker2.class, outer), 5);
    outer = Registry.bind(Marker2.class, outer);
    Registry.register(outer);
  }

  /**
   * Always throws; the second argument is never read.
   */
  @Override public final void encode(Object arg0, Object arg1) {
    throw Errors.create(arg0);
  }
}
