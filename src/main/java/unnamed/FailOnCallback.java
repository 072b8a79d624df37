package unnamed;

public final class FailOnCallback implements ThrowingBiConsumer4 {
    public static final FailOnCallback INSTANCE = new FailOnCallback();

    static {
        Descriptors.build(Descriptors.annotate(Marker2.class,
                Descriptors.withTag(Descriptors.annotate(Marker2.class, new TagValue(1)), 2)));
    }

    /**
     * Every call throws; marker goes into the error and success is ignored.
     */
    @Override
    public final void fail(Object marker, Object success) {
        throw Errors.unsupported(marker);
    }
}
