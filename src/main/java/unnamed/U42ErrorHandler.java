package unnamed;

public final class U42ErrorHandler implements Encoder {
    public static final U42ErrorHandler INSTANCE;

    static {
        U42ErrorHandler ffErrorHandler = new U42ErrorHandler();
        INSTANCE = ffErrorHandler;
        // Registers a single ServiceFactory(1) under Marker2 at class load, with no wrapping.
        Registry.register(
                Registry.bind(
                        Marker2.class,
                        new ServiceFactory(1)
                )
        );
    }

    @Override
    public final void encode(Object key, Object factory) {
        // Always throws and never returns normally.
        throw Errors.create(key);
    }
}
