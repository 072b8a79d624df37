package unnamed;

public final class FailingBiConsumerChain implements ThrowingBiConsumer4 {
    public static final FailingBiConsumerChain INSTANCE = new FailingBiConsumerChain();

    static {
        Class<Marker2> first = Marker2.class;
        Class<Marker2> second = Marker2.class;
        Class<Marker2> third = Marker2.class;
        Class<Marker2> fourth = Marker2.class;
        Class<Marker2> fifth = Marker2.class;
        TypeChains.complete(TypeChains.bind(Marker2.class,
                TypeChains.withIndex(TypeChains.bind(fifth,
                TypeChains.withIndex(TypeChains.bind(fourth,
                TypeChains.withIndex(TypeChains.bind(third,
                TypeChains.withIndex(TypeChains.bind(second,
                TypeChains.withIndex(TypeChains.bind(first, new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)));
    }

    /**
     * Always throws the error built from the value; the context is ignored.
     */
    @Override
    public final void reject(final Object value, final Object context) {
        throw Errors.unexpected(value);
    }
}
