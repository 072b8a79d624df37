package unnamed;

/**
 * Like ThrowingBiConsumer, but registered with one more nesting level. accept likewise always
 * throws.
 */
public final class ChainedThrowingBiConsumer implements PairConsumer {
  public static final ChainedThrowingBiConsumer INSTANCE = new ChainedThrowingBiConsumer();

  static {
    final Class<Indyable> innerType = Indyable.class;
    final Class<Indyable> middleType = Indyable.class;
    // Innermost arity 1, wrapped at levels 2 and 3.
    Registry.register(Registry.annotate(Indyable.class, Registry.nested(Registry.annotate(middleType, Registry.nested(Registry.annotate(innerType, new Arity(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object value, Object target) {
    throw Errors.wrap(value);
  }
}
