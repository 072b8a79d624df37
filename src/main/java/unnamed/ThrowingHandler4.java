package unnamed;

public final class ThrowingHandler4 implements ThrowingBiConsumer4 {
    public static final ThrowingHandler4 INSTANCE = new ThrowingHandler4();

    static {
        Class<Marker2> cls = Marker2.class;
        // Runs once at class initialization, after INSTANCE has been created.
        Registry.register(Registry.bind(cls, Registry.deepen(Registry.bind(cls, Registry.deepen(Registry.bind(cls, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object errorRef, Object value) {
        // Always throws, and value is ignored.
        throw Helpers.failure(errorRef);
    }
}
