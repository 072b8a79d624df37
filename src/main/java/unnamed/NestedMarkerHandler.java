/*
 * Encoder whose encode never returns normally; loading the class builds one nested Marker2
 * binding, wrapping the ServiceFactory(1) binding with index 2 and each outer layer with the next
 * index up to 6, then registers only the outermost binding.
 */
package unnamed;

public final class NestedMarkerHandler implements Encoder {
  public static final NestedMarkerHandler INSTANCE = new NestedMarkerHandler();

  @Override
  public final void encode(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    // Six nested entries, slots 2 through 6.
    Registry.register(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, new ServiceFactory(1)),
        2)), 3)), 4)), 5)), 6)));
  }
}
