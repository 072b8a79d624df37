package unnamed;

/**
 * accept always throws, and value is never used.
 */
public final class ThrowingPairHandlerV2 implements ThrowingBiConsumer4 {
    public static final ThrowingPairHandlerV2 INSTANCE = new ThrowingPairHandlerV2();

    @Override
    public final void accept(Object receiver, Object value) {
        throw Errors.notSupported(receiver);
    }

    static {
        Registry.register(Registry.wrap(Marker2.class,
            Registry.nest(Registry.wrap(Marker2.class,
            Registry.nest(Registry.wrap(Marker2.class,
            Registry.nest(Registry.wrap(Marker2.class,
            new ServiceFactory(1)), 2)), 3)), 4)));
    }
}
