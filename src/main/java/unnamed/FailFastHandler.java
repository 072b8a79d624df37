package unnamed;

public final class FailFastHandler implements ThrowingBiConsumer4 {
    public static final FailFastHandler INSTANCE = new FailFastHandler();

    static {
        Class<Marker2> cls = Marker2.class;
        Registry.register(Registry.bind(cls, Registry.deepen(Registry.bind(cls, Registry.deepen(Registry.bind(cls, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object tag, Object error) {
        // Always throws the failure built from tag, and error is ignored.
        throw Helpers.failure(tag);
    }
}
