/*
 * Singleton Encoder that refuses each encode call with the error Errors.notSupported builds from
 * the receiver.
 */
package unnamed;

/**
 * encode always throws, and value is never used.
 */
public final class ThrowingPairHandler implements Encoder {
    public static final ThrowingPairHandler INSTANCE;

    @Override
    public final void encode(Object receiver, Object value) {
        throw Errors.notSupported(receiver);
    }

    static {
        ThrowingPairHandler instance = new ThrowingPairHandler();
        INSTANCE = instance;
        // Bindings nest innermost first: ServiceFactory(1) bound to Marker2, tagged index 2, bound
        // again, tagged 3, bound a third time, then registered.
        Registry.register(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            new ServiceFactory(1)), 2)), 3)));
    }
}
