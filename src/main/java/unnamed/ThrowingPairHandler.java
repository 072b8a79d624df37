package unnamed;

/**
 * accept always throws, and value is never used.
 */
public final class ThrowingPairHandler implements ThrowingBiConsumer4 {
    public static final ThrowingPairHandler INSTANCE;

    @Override
    public final void accept(Object receiver, Object value) {
        throw Errors.notSupported(receiver);
    }

    static {
        ThrowingPairHandler instance = new ThrowingPairHandler();
        INSTANCE = instance;
        Registry.register(Registry.wrap(Marker2.class,
            Registry.nest(Registry.wrap(Marker2.class,
            Registry.nest(Registry.wrap(Marker2.class,
            new ServiceFactory(1)), 2)), 3)));
    }
}
