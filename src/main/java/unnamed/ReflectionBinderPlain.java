package unnamed;

public final class ReflectionBinderPlain implements BiConsumerLike {
  public static final ReflectionBinderPlain INSTANCE = new ReflectionBinderPlain();

  static {
    // Registers one ReflectedType field binding, once, when the class initialises.
    TypedMethod binding = ReflectUtils.wrapField(ReflectedType.class, new IntArgFactory(1));
    ReflectUtils.register(binding);
  }

  @Override public final void handle(Object arg0, Object arg1) {
    throw ErrorFactory.error(arg0);
  }
}
