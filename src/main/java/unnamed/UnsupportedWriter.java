package unnamed;

/**
 * Stateless writer whose only operation always throws; the static block registers a type chain
 * once, at class load.
 */
public final class UnsupportedWriter implements Encoder {

  public static final UnsupportedWriter INSTANCE = new UnsupportedWriter();

  // Builds the nested element chain for tags 1 to 15 and registers it.
  static {
    Class<Marker2> type = Marker2.class;
    // The innermost element is ServiceFactory(1); each enclosing link gets the next tag, 2 through 15,
    // and the outermost link is registered untagged.
    Registry.register(Registry.bind(Marker2.class,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        Registry.withIndex(Registry.bind(type,
        new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
  }

  @Override
  public void encode(Object object, Object value) {
    // Only object goes into the error; value is ignored.
    throw Errors.unexpected(object);
  }
}
