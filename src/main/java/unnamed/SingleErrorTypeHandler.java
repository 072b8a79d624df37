package unnamed;

/**
 * Always throws; the static block registers Marker2 with arity 1.
 */
public final class SingleErrorTypeHandler implements Encoder {
  public static final SingleErrorTypeHandler INSTANCE = new SingleErrorTypeHandler();

  @Override
  public final void encode(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
  }
}
