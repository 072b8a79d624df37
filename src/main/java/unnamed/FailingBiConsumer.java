package unnamed;

/**
 * Singleton whose reject always throws the error built from the value; the context argument is
 * ignored.
 */
public final class FailingBiConsumer implements ThrowingBiConsumer4 {
    public static final FailingBiConsumer INSTANCE = new FailingBiConsumer();

    static {
        Class<Marker2> type = Marker2.class;
        TypeChains.complete(TypeChains.bind(Marker2.class,
                TypeChains.withIndex(TypeChains.bind(type, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void reject(final Object value, final Object context) {
        throw Errors.unexpected(value);
    }
}
