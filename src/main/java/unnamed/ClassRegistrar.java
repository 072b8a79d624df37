package unnamed;

/**
 * Registers one arity-1 AnnotatedType binding; accept always throws.
 */
public final class ClassRegistrar implements ThrowingBiConsumer4 {
    public static final ClassRegistrar bridgeLandingSlot = new ClassRegistrar();

    static {
        Registry.complete(Registry.bind(AnnotatedType.class, new Arity(1)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Errors.unexpected(first);
    }
}
