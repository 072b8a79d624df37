package unnamed;

/**
 * Shared consumer whose encode always throws the error built from the first argument; the second
 * argument is ignored.
 */
public final class ErrorThrowingConsumer implements Encoder {

    public static final ErrorThrowingConsumer INSTANCE = new ErrorThrowingConsumer();

    @Override
    public final void encode(Object object, Object second) {
        throw Errors.create(object);
    }

    static {
        Class<Marker2> first = Marker2.class;
        Class<Marker2> secondType = Marker2.class;
        Class<Marker2> thirdType = Marker2.class;
        // The chain is built innermost first: a ServiceFactory of 1, then wrapped at indices 2, 3
        // and 4.
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(thirdType,
                        Registry.withIndex(Registry.bind(secondType,
                                Registry.withIndex(Registry.bind(first, new ServiceFactory(1)), 2)), 3)), 4)));
    }
}
