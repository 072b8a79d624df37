package unnamed;

public final class ReflectionBinderErrorType implements BiConsumerLike {
  public static final ReflectionBinderErrorType INSTANCE = new ReflectionBinderErrorType();

  static {
    // Runs once at class initialisation: five nested ErrorType2 wraps, with indexes 2 to 5 applied
    // between them, and then registers the result.
    TypedMethod binding = ReflectUtils.wrap(ErrorType2.class, new ConstantArgs(1));
    TypedMethod nested = ReflectUtils.index(binding, 2);
    TypedMethod outer = ReflectUtils.index(ReflectUtils.wrap(ErrorType2.class, nested), 3);
    outer = ReflectUtils.index(ReflectUtils.wrap(ErrorType2.class, outer), 4);
    outer = ReflectUtils.index(ReflectUtils.wrap(ErrorType2.class, outer), 5);
    outer = ReflectUtils.wrap(ErrorType2.class, outer);
    ReflectUtils.register(outer);
  }

  /**
   * Always throws; the second argument is never read.
   */
  @Override public final void handle(Object arg0, Object arg1) {
    throw ErrorFactory.error(arg0);
  }
}
