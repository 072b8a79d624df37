package unnamed;

public final class ExceptionThrower3 implements ThrowingBiConsumer4 {
    public static final ExceptionThrower3 INSTANCE = new ExceptionThrower3();

    static {
        Registry.register(Registry.entryFor(AnnotatedType.class, new Arity(1)));
    }

    @Override
    public final void reject(Object obj, Object obj2) {
        throw Errors.create(obj);
    }
}
