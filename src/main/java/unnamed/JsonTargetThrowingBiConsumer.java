package unnamed;

/**
 * Consumer whose encode always throws; loading the class registers a JSON descriptor for
 * Marker2 nested with tags 2 and 3.
 */
public final class JsonTargetThrowingBiConsumer implements Encoder {
  public static final JsonTargetThrowingBiConsumer INSTANCE = new JsonTargetThrowingBiConsumer();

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
