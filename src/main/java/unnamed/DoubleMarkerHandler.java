package unnamed;

public final class DoubleMarkerHandler implements BiConsumerLike {
  public static final DoubleMarkerHandler INSTANCE = new DoubleMarkerHandler();

  @Override
  public final void accept(Object errorType, Object ignore) {
    throw Errors.unexpected(errorType);
  }

  static {
    // Registers a Marker2 entry wrapping another Marker2 entry at slot 2.
    Registry.register(Registry.markerEntry(Marker2.class, Registry.markerWithSlot(Registry.markerEntry(Marker2.class, new ServiceFactory(1)), 2)));
  }
}
