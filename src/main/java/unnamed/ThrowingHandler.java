package unnamed;

public final class ThrowingHandler implements ThrowingBiConsumer4 {
    public static final ThrowingHandler INSTANCE = new ThrowingHandler();

    static {
        Registry.register(
                Registry.define(Marker2.class, new ServiceFactory(1)));
    }

    /**
     * Always throws an error built from first. second is ignored, so handle never returns
     * normally.
     */
    @Override
    public final void handle(Object first, Object second) {
        throw Errors.unexpected(first);
    }
}
