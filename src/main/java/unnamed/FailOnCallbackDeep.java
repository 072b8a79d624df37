package unnamed;

public final class FailOnCallbackDeep implements ThrowingBiConsumer4 {
    public static final FailOnCallbackDeep INSTANCE = new FailOnCallbackDeep();

    static {
        // Runs once at class load. The built result is not kept. Tags nest 2, 4, 5, 6 around
        // TagValue(1).
        Descriptors.build(Descriptors.annotate(Marker2.class,
                Descriptors.withTag(Descriptors.annotate(Marker2.class,
                        Descriptors.withTag(Descriptors.annotate(Marker2.class,
                                Descriptors.withTag(Descriptors.annotate(Marker2.class,
                                        Descriptors.withTag(Descriptors.annotate(Marker2.class, new TagValue(1)), 2)), 4)), 5)), 6)));
    }

    /**
     * Every call throws; success is ignored.
     */
    @Override
    public final void fail(Object marker, Object success) {
        throw Errors.unsupported(marker);
    }
}
