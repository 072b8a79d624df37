package unnamed;

/** Callback that rejects every call by throwing. */
public final class FailingSerializer implements ThrowingBiConsumer4 {
    public static final FailingSerializer INSTANCE = new FailingSerializer();
    /**
     * Always throws the failure built from the first argument; the second is ignored.
     */
    @Override public void fail(Object first, Object second) {
        throw Errors.newFailure(first);
    }

    static {        Class<Marker2> type = Marker2.class;

        Registry.install(Registry.provider(type, Registry.ranked(Registry.provider(type, new ServiceFactory(1)), 2)));
    }
}
