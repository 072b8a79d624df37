package unnamed;

public final class U42ErrorHandler implements ThrowingBiConsumer4 {
    public static final U42ErrorHandler INSTANCE;

    static {
        U42ErrorHandler ffErrorHandler = new U42ErrorHandler();
        INSTANCE = ffErrorHandler;
        // Registers a single Arity(1) under AnnotatedType at class load, with no wrapping.
        Registry.register(
                Registry.attachSingle(
                        AnnotatedType.class,
                        new Arity(1)
                )
        );
    }

    @Override
    public final void handle(Object key, Object factory) {
        // Always throws and never returns normally.
        throw Errors.create(key);
    }
}
