package unnamed;

public final class ThrowingHandler22 implements ThrowingBiConsumer4 {
    public static final ThrowingHandler22 INSTANCE;

    @Override
    public final void accept(Object a, Object b) {
        // Every call throws, built from the first argument.
        throw Errors.create(a);
    }

    static {
        INSTANCE = new ThrowingHandler22();
        // Registers JsonTarget bindings nested with arities 1 and 2 on class load.
        Registry.register(Registry.bind(JsonTarget.class, Registry.withArity(Registry.bind(JsonTarget.class, new ArityHelper(1)), 2)));
    }
}
