/*
 * Encoder whose encode never returns normally: it throws what Errors.create builds from the first
 * argument and ignores the second.
 */
package unnamed;

public final class ThrowingAcceptor implements Encoder {
  public static final ThrowingAcceptor INSTANCE = new ThrowingAcceptor();

  static {
    // Runs once at class load, wrapping ServiceFactory(1) in three Marker2 bindings with indexes 2
    // and 3 before registering the result.
    Registry.register(
        Registry.bind(
            Marker2.class,
            Registry.withIndex(
                Registry.bind(
                    Marker2.class,
                    Registry.withIndex(
                        Registry.bind(Marker2.class, new ServiceFactory(1)),
                        2
                    )
                ),
                3
            )
        )
    );
  }

  @Override
  public void encode(Object o, Object o2) {
    throw Errors.create(o);
  }
}
