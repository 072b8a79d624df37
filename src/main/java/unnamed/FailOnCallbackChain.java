package unnamed;

public final class FailOnCallbackChain implements Encoder {
    public static final FailOnCallbackChain INSTANCE = new FailOnCallbackChain();

    static {
        // Runs once at class load. The built result is not kept. Tags nest 2 to 5 around
        // ServiceFactory(1).
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class,
                        Registry.withIndex(Registry.bind(Marker2.class,
                                Registry.withIndex(Registry.bind(Marker2.class,
                                        Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)), 5)));
    }

    /**
     * Every call throws; success is ignored.
     */
    @Override
    public final void encode(Object marker, Object success) {
        throw Errors.unsupported(marker);
    }
}
