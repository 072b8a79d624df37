package unnamed;

/**
 * Rejecting adapter that registers two AnnotatedType single bindings, with the inner one from
 * Arity(1), linked by nextSingle with 2.
 */
public final class SingleArgTypeAdapter implements ThrowingBiConsumer4 {
    public static final SingleArgTypeAdapter INSTANCE = new SingleArgTypeAdapter();

    static {
        Registry.register(
            Registry.bindSingle(AnnotatedType.class,
            Registry.nextSingle(Registry.bindSingle(AnnotatedType.class, new Arity(1)),
            2))
        );
    }

    @Override
    public final void rejectValue(Object p0, Object p1) {
        // Always throws from p0, and p1 is ignored.
        throw Errors.create(p0);
    }
}
