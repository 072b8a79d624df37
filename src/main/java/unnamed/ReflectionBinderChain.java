package unnamed;

public final class ReflectionBinderChain implements BiConsumerLike {
  public static final ReflectionBinderChain INSTANCE = new ReflectionBinderChain();

  static {
    // Builds three nested field wraps, indexing 2 then 3 between them, and registers the result at
    // class initialisation.
    TypedMethod binding = ReflectUtils.wrapField(ReflectedType.class, new IntArgFactory(1));
    binding = ReflectUtils.indexField(binding, 2);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    binding = ReflectUtils.indexField(binding, 3);
    binding = ReflectUtils.wrapField(ReflectedType.class, binding);
    ReflectUtils.register(binding);
  }

  @Override public final void handle(Object arg0, Object arg1) {
    throw ErrorFactory.error(arg0);
  }
}
