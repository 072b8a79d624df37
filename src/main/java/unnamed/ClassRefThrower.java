package unnamed;

public final class ClassRefThrower implements ThrowingBiConsumer4 {
    public static final ClassRefThrower INSTANCE = new ClassRefThrower();

    static {
        Class<AnnotatedType> cls = AnnotatedType.class;
        // Registers a three-level binding once at class initialization.
        Registry.register(Registry.bindType(cls, Registry.deepenType(Registry.bindType(cls, Registry.deepenType(Registry.bindType(cls, new Arity(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object errorRef, Object value) {
        // Always throws, and value is ignored.
        throw Helpers.failure(errorRef);
    }
}
