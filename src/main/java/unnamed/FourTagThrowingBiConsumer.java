package unnamed;

/**
 * Stateless consumer whose encode always throws; loading the class registers a descriptor nested
 * with tags 2, 3 and 4.
 */
public final class FourTagThrowingBiConsumer implements Encoder {
  public static final FourTagThrowingBiConsumer INSTANCE = new FourTagThrowingBiConsumer();

  static {
    Registry.register(Registry.bind(Marker2.class,
        Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)));
  }

  @Override
  public final void encode(Object value, Object context) {
    throw Errors.unsupported(value);
  }
}
