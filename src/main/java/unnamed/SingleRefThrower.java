package unnamed;

public final class SingleRefThrower implements ThrowingBiConsumer4 {
    public static final SingleRefThrower INSTANCE = new SingleRefThrower();

    static {
        Class<AnnotatedType> cls = AnnotatedType.class;
        // Two-level binding, registered once at class initialization.
        Registry.register(Registry.bindType(cls, Registry.deepenType(Registry.bindType(cls, new Arity(1)), 2)));
    }

    @Override
    public final void accept(Object errorRef, Object value) {
        // Always throws, and value is ignored.
        throw Helpers.failure(errorRef);
    }
}
