package unnamed;

/**
 * Like ThrowingBiConsumer, but registered with one more nesting level. encode likewise always
 * throws.
 */
public final class ChainedThrowingBiConsumer implements Encoder {
  public static final ChainedThrowingBiConsumer INSTANCE = new ChainedThrowingBiConsumer();

  static {
    final Class<Marker2> innerType = Marker2.class;
    final Class<Marker2> middleType = Marker2.class;
    // Innermost arity 1, wrapped at levels 2 and 3.
    Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(middleType, Registry.withIndex(Registry.bind(innerType, new ServiceFactory(1)), 2)), 3)));
  }

  @Override
  public final void encode(Object value, Object target) {
    throw Errors.wrap(value);
  }
}
