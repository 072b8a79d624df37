package unnamed;

/**
 * accept never returns normally. It always throws the wrapped value.
 */
public final class ThrowingBiConsumer implements PairConsumer {
  public static final ThrowingBiConsumer INSTANCE = new ThrowingBiConsumer();

  static {
    final Class<Indyable> type = Indyable.class;
    // Runs once when the class is loaded, before INSTANCE is used.
    Registry.register(Registry.annotate(Indyable.class, Registry.nested(Registry.annotate(type, new Arity(1)), 2)));
  }

  @Override
  public final void accept(Object value, Object target) {
    throw Errors.wrap(value);
  }
}
