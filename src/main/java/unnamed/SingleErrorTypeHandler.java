package unnamed;

/**
 * Always throws; the static block registers ErrorType2 with arity 1.
 */
public final class SingleErrorTypeHandler implements BiConsumerLike {
  public static final SingleErrorTypeHandler INSTANCE = new SingleErrorTypeHandler();

  @Override
  public final void accept(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    Registry.register(Registry.entry(ErrorType2.class, new Arity(1)));
  }
}
