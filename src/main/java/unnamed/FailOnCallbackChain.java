package unnamed;

public final class FailOnCallbackChain implements ThrowingBiConsumer4 {
    public static final FailOnCallbackChain INSTANCE = new FailOnCallbackChain();

    static {
        // Runs once at class load. The built result is not kept. Tags nest 2 to 5 around
        // TagValue(1).
        Descriptors.build(Descriptors.annotate(Marker2.class,
                Descriptors.withTag(Descriptors.annotate(Marker2.class,
                        Descriptors.withTag(Descriptors.annotate(Marker2.class,
                                Descriptors.withTag(Descriptors.annotate(Marker2.class,
                                        Descriptors.withTag(Descriptors.annotate(Marker2.class, new TagValue(1)), 2)), 3)), 4)), 5)));
    }

    /**
     * Every call throws; success is ignored.
     */
    @Override
    public final void fail(Object marker, Object success) {
        throw Errors.unsupported(marker);
    }
}
