package unnamed;

public final class FailOnCallbackDeep implements Encoder {
    public static final FailOnCallbackDeep INSTANCE = new FailOnCallbackDeep();

    static {
        // Runs once at class load. The built result is not kept. Tags nest 2, 4, 5, 6 around
        // ServiceFactory(1).
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class,
                        Registry.withIndex(Registry.bind(Marker2.class,
                                Registry.withIndex(Registry.bind(Marker2.class,
                                        Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 4)), 5)), 6)));
    }

    /**
     * Every call throws; success is ignored.
     */
    @Override
    public final void encode(Object marker, Object success) {
        throw Errors.unsupported(marker);
    }
}
