package unnamed;

/**
 * Consumer whose encode always throws the error built from its first argument. The second argument
 * is ignored.
 */
public final class ThrowingConsumerSingleton implements Encoder {
    public static final ThrowingConsumerSingleton INSTANCE = new ThrowingConsumerSingleton();

    static {
        // Resolves a five-level nested Marker2 signature when the class is initialized. Levels
        // run from 2 to 5 around a seed of 1, and the result is not kept.
        Registry.register(
                Registry.bind(Marker2.class,
                        Registry.withIndex(
                                Registry.bind(Marker2.class,
                                        Registry.withIndex(
                                                Registry.bind(Marker2.class,
                                                        Registry.withIndex(
                                                                Registry.bind(Marker2.class,
                                                                        Registry.withIndex(
                                                                                Registry.bind(Marker2.class, new ServiceFactory(1)),
                                                                                2)),
                                                                3)),
                                                4)),
                                5)));
    }

    @Override // unnamed.Encoder
    public final void encode(Object first, Object second) {
        // Never returns normally.
        throw Errors.create(first);
    }
}
