package unnamed;

public final class ThrowingCastHandler implements ThrowingBiConsumer4 {
    public static final ThrowingCastHandler INSTANCE;

    static {
        // Loading this class registers a Marker2 binding. accept never returns normally.
        INSTANCE = new ThrowingCastHandler();
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void accept(final Object value, final Object target) {
        throw Errors.castError(value);
    }
}
