package unnamed;

public final class DeepRefThrower implements ThrowingBiConsumer4 {
    public static final DeepRefThrower INSTANCE = new DeepRefThrower();

    static {
        Class<AnnotatedType> cls = AnnotatedType.class;
        // Nests one level deeper than the others, to depth 4. Runs once at class initialization.
        Registry.register(Registry.bindType(cls, Registry.deepenType(Registry.bindType(cls, Registry.deepenType(Registry.bindType(cls, Registry.deepenType(Registry.bindType(cls, new Arity(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object errorRef, Object value) {
        // Always throws, and value is ignored.
        throw Helpers.failure(errorRef);
    }
}
