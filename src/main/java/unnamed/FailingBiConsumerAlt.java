package unnamed;

/**
 * Singleton whose encode always throws the error built from the value; the context argument is not
 * used.
 */
public final class FailingBiConsumerAlt implements Encoder {
    public static final FailingBiConsumerAlt INSTANCE = new FailingBiConsumerAlt();

    static {
        Class<Marker2> type = Marker2.class;
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(type, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(final Object value, final Object context) {
        throw Errors.unexpected(value);
    }
}
