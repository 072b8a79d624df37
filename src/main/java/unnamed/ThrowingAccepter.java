/*
 * A single shared Encoder whose encode always throws the error built by Errors.unexpected from its
 * first argument. When the class loads, its static block registers bindings for Marker2 with
 * Registry.
 */
package unnamed;

public final class ThrowingAccepter implements Encoder {
    public static final ThrowingAccepter INSTANCE = new ThrowingAccepter();

    static {
        Registry.register(
                Registry.bind(
                        Marker2.class,
                        Registry.withIndex(
                                Registry.bind(Marker2.class, new ServiceFactory(1)),
                                2
                        )
                )
        );
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
