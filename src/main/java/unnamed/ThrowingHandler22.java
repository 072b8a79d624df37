package unnamed;

public final class ThrowingHandler22 implements Encoder {
    public static final ThrowingHandler22 INSTANCE;

    @Override
    public final void encode(Object a, Object b) {
        // Every call throws, built from the first argument.
        throw Errors.create(a);
    }

    static {
        INSTANCE = new ThrowingHandler22();
        // Registers Marker2 bindings nested with arities 1 and 2 on class load.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
    }
}
