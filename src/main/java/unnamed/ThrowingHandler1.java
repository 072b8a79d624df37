package unnamed;

public final class ThrowingHandler1 implements ThrowingBiConsumer4 {
    public static final ThrowingHandler1 INSTANCE;

    @Override
    public final void accept(Object a, Object b) {
        // This handler accepts nothing; every call throws.
        throw Errors.create(a);
    }

    static {
        INSTANCE = new ThrowingHandler1();
        // Registers JsonTarget bindings nested with arities 1, 2 and 3 when the class loads.
        Registry.register(Registry.bind(JsonTarget.class, Registry.withArity(Registry.bind(JsonTarget.class, Registry.withArity(Registry.bind(JsonTarget.class, new ArityHelper(1)), 2)), 3)));
    }
}
