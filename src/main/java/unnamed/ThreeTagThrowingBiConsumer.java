package unnamed;

/**
 * Stateless consumer whose encode always throws; loading the class registers a descriptor nested
 * with tags 2 and 3.
 */
public final class ThreeTagThrowingBiConsumer implements Encoder {
  public static final ThreeTagThrowingBiConsumer INSTANCE = new ThreeTagThrowingBiConsumer();

  static {
    Registry.register(Registry.bind(Marker2.class,
        Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
  }

  @Override
  public final void encode(Object value, Object context) {
    throw Errors.unsupported(value);
  }
}
