package unnamed;

public final class DoubleErrorTypeHandler implements BiConsumerLike {
  public static final DoubleErrorTypeHandler INSTANCE = new DoubleErrorTypeHandler();

  @Override
  public final void accept(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    // Registers an ErrorType2 entry wrapping an Arity(1) entry at slot 2.
    Registry.register(Registry.entry(ErrorType2.class, Registry.withSlot(Registry.entry(ErrorType2.class, new Arity(1)), 2)));
  }
}
