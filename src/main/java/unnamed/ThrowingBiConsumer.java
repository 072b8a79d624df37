package unnamed;

/**
 * encode never returns normally. It always throws the wrapped value.
 */
public final class ThrowingBiConsumer implements Encoder {
  public static final ThrowingBiConsumer INSTANCE = new ThrowingBiConsumer();

  static {
    final Class<Marker2> type = Marker2.class;
    // Runs once when the class is loaded, before INSTANCE is used.
    Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(type, new ServiceFactory(1)), 2)));
  }

  @Override
  public final void encode(Object value, Object target) {
    throw Errors.wrap(value);
  }
}
