package unnamed;

/**
 * Always throws. The static block registers six nested Marker2 entries, with the innermost built
 * from ServiceFactory(1).
 */
public final class NestedMarkerHandler implements BiConsumerLike {
  public static final NestedMarkerHandler INSTANCE = new NestedMarkerHandler();

  @Override
  public final void accept(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    // Six nested entries, slots 2 through 6.
    Registry.register(
        Registry.markerEntry(Marker2.class, Registry.markerWithSlot(
        Registry.markerEntry(Marker2.class, Registry.markerWithSlot(
        Registry.markerEntry(Marker2.class, Registry.markerWithSlot(
        Registry.markerEntry(Marker2.class, Registry.markerWithSlot(
        Registry.markerEntry(Marker2.class, Registry.markerWithSlot(
        Registry.markerEntry(Marker2.class, new ServiceFactory(1)),
        2)), 3)), 4)), 5)), 6)));
  }
}
