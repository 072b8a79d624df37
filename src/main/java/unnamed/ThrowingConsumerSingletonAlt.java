/*
 * Encoder singleton whose encode always throws the error that Errors.create builds from its first
 * argument. Loading the class also passes a two-level nested Marker2 binding, seeded with 1, to
 * Registry.register.
 */
package unnamed;

public final class ThrowingConsumerSingletonAlt implements Encoder {
    public static final ThrowingConsumerSingletonAlt INSTANCE = new ThrowingConsumerSingletonAlt();

    static {
        Registry.register(
                Registry.bind(Marker2.class,
                        Registry.withIndex(
                                Registry.bind(Marker2.class, new ServiceFactory(1)),
                                2)));
    }

    @Override // unnamed.Encoder
    public final void encode(Object first, Object second) {
        throw Errors.create(first);
    }
}
