package unnamed;

public final class U42ErrorRethrower implements Encoder {
    public static final U42ErrorRethrower INSTANCE = new U42ErrorRethrower();

    static {
        // Runs once at class load. It registers ServiceFactory(1) attached under Marker2, wrapped at
        // level 2, then attached again.
        Registry.register(
                Registry.bind(
                        Marker2.class,
                        Registry.withIndex(
                                Registry.bind(
                                        Marker2.class,
                                        new ServiceFactory(1)
                                ),
                                2
                        )
                )
        );
    }

    @Override
    public final void encode(Object key, Object factory) {
        // Always throws the error built from key, and factory is unused.
        throw Errors.create(key);
    }
}
