package unnamed;

public final class ThrowingCastHandler implements Encoder {
    public static final ThrowingCastHandler INSTANCE;

    static {
        // Loading this class registers a Marker2 binding. encode never returns normally.
        INSTANCE = new ThrowingCastHandler();
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void encode(final Object value, final Object target) {
        throw Errors.castError(value);
    }
}
