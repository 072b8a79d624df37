/*
 * Encoder whose encode always throws the error that Errors.unexpected builds from the value, and
 * never uses the context. Its static initializer runs once during class initialization, after
 * INSTANCE is created, and registers a Marker2 binding nested five levels deep, with indexes 2
 * through 6 around a ServiceFactory(1).
 */
package unnamed;

public final class FailingBiConsumerChain implements Encoder {
    public static final FailingBiConsumerChain INSTANCE = new FailingBiConsumerChain();

    static {
        Class<Marker2> first = Marker2.class;
        Class<Marker2> second = Marker2.class;
        Class<Marker2> third = Marker2.class;
        Class<Marker2> fourth = Marker2.class;
        Class<Marker2> fifth = Marker2.class;
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(fifth,
                Registry.withIndex(Registry.bind(fourth,
                Registry.withIndex(Registry.bind(third,
                Registry.withIndex(Registry.bind(second,
                Registry.withIndex(Registry.bind(first, new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void encode(final Object value, final Object context) {
        throw Errors.unexpected(value);
    }
}
