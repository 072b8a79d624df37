package unnamed;

public final class ThrowingHandler1 implements Encoder {
    public static final ThrowingHandler1 INSTANCE;

    @Override
    public final void encode(Object a, Object b) {
        // This handler accepts nothing; every call throws.
        throw Errors.create(a);
    }

    static {
        INSTANCE = new ThrowingHandler1();
        // Registers Marker2 bindings nested with arities 1, 2 and 3 when the class loads.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
    }
}
