package unnamed;

public final class U42ErrorRethrower implements ThrowingBiConsumer4 {
    public static final U42ErrorRethrower INSTANCE = new U42ErrorRethrower();

    static {
        // Runs once at class load. It registers Arity(1) attached under AnnotatedType, wrapped at
        // level 2, then attached again.
        Registry.register(
                Registry.attachSingle(
                        AnnotatedType.class,
                        Registry.wrapSingle(
                                Registry.attachSingle(
                                        AnnotatedType.class,
                                        new Arity(1)
                                ),
                                2
                        )
                )
        );
    }

    @Override
    public final void handle(Object key, Object factory) {
        // Always throws the error built from key, and factory is unused.
        throw Errors.create(key);
    }
}
