/*
 * Encoder whose encode never returns normally; loading the class registers a Marker2 binding
 * wrapped once, at index 2.
 */
package unnamed;

public final class DoubleMarkerHandler implements Encoder {
  public static final DoubleMarkerHandler INSTANCE = new DoubleMarkerHandler();

  @Override
  public final void encode(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
  }
}
