package unnamed;

public final class ThrowingNestedHandler implements ThrowingBiConsumer4 {
    public static final ThrowingNestedHandler INSTANCE = new ThrowingNestedHandler();

    static {
        final Class<Marker2> type = Marker2.class;
        Registry.register(Registry.bind(type,
                Registry.tag(Registry.bind(type,
                        Registry.tag(Registry.bind(type,
                                Registry.tag(Registry.bind(type,
                                        Registry.tag(Registry.bind(type, new ServiceFactory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(final Object value, final Object target) {
        throw Errors.castError(value);
    }
}
