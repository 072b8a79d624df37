package unnamed;

/**
 * Only rejects. Its static block nests ErrorType2 entries around an innermost Arity(1) entry.
 */
public final class NestedErrorTypeHandler implements BiConsumerLike {
  public static final NestedErrorTypeHandler INSTANCE = new NestedErrorTypeHandler();

  @Override
  public final void accept(Object errorType, Object ignore) {
    // Always throws for the given error type and ignores the second argument.
    throw Errors.unexpected(errorType);
  }

  static {
    // Twelve nested entries, slots 2 through 12.
    Registry.register(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, Registry.withSlot(
        Registry.entry(ErrorType2.class, new Arity(1)),
        2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)));
  }
}
