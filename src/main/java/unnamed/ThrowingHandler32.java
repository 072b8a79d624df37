package unnamed;

public final class ThrowingHandler32 implements ThrowingBiConsumer4 {
    public static final ThrowingHandler32 INSTANCE;

    @Override
    public final void accept(Object a, Object b) {
        // Every call throws, built from the first argument.
        throw Errors.create(a);
    }

    static {
        INSTANCE = new ThrowingHandler32();
        // Registers TypedTarget bindings nested with arities 1, 2 and 3 on class load.
        Registry.register(Registry.bindTyped(TypedTarget.class, Registry.withTypedArity(Registry.bindTyped(TypedTarget.class, Registry.withTypedArity(Registry.bindTyped(TypedTarget.class, new Arity(1)), 2)), 3)));
    }
}
