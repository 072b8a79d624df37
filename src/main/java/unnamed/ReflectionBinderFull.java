package unnamed;

public final class ReflectionBinderFull implements BiConsumerLike {
  public static final ReflectionBinderFull INSTANCE = new ReflectionBinderFull();

  static {
    // Builds nine nested field wraps, applying indexes 2 through 9 between them, and registers the
    // result once at class initialisation.
    TypedMethod binding = ReflectUtils.wrapField(ReflectedType.class, new IntArgFactory(1));
    binding = ReflectUtils.indexField(binding, 2);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 3);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 4);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 5);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 6);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 7);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 8);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 9);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    ReflectUtils.register(binding);
  }

  /**
   * Always throws; the second argument is never read.
   */
  @Override public final void handle(Object arg0, Object arg1) {
    throw ErrorFactory.error(arg0);
  }
}
