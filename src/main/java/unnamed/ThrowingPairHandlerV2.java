/*
 * Singleton Encoder that refuses each encode call with the error Errors.notSupported builds from
 * the receiver.
 */
package unnamed;

/**
 * encode always throws, and value is never used.
 */
public final class ThrowingPairHandlerV2 implements Encoder {
    public static final ThrowingPairHandlerV2 INSTANCE = new ThrowingPairHandlerV2();

    @Override
    public final void encode(Object receiver, Object value) {
        throw Errors.notSupported(receiver);
    }

    static {
        // The same nesting as ThrowingPairHandler plus one level: four Marker2 bindings tagged
        // with indexes 2, 3 and 4.
        Registry.register(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            new ServiceFactory(1)), 2)), 3)), 4)));
    }
}
