/*
 * Encoder whose encode never returns normally, whatever its second argument. Loading the class
 * builds a single nested Marker2 binding with indices growing outward: the ServiceFactory(1)
 * binding is wrapped with index 2 and the last wrapper uses 12. Only the outermost binding is
 * passed to register.
 */
package unnamed;

/**
 * Only rejects. Its static block nests Marker2 entries around an innermost ServiceFactory(1) entry.
 */
public final class NestedErrorTypeHandler implements Encoder {
  public static final NestedErrorTypeHandler INSTANCE = new NestedErrorTypeHandler();

  @Override
  public final void encode(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    // Twelve nested entries, slots 2 through 12.
    Registry.register(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, Registry.withIndex(
        Registry.bind(Marker2.class, new ServiceFactory(1)),
        2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)));
  }
}
