package unnamed;

/**
 * accept always throws via Errors.unexpected, so this class does its work only through the static
 * registration below.
 */
public final class ClassBindings implements ThrowingBiConsumer4 {
    public static final ClassBindings INSTANCE = new ClassBindings();

    static {
        // Wraps an arity-1 AnnotatedType binding in four more binds with indices 2, 3, 4 and 5,
        // then completes it once.
        Registry.complete(Registry.bind(AnnotatedType.class,
                Registry.withIndex(Registry.bind(AnnotatedType.class,
                        Registry.withIndex(Registry.bind(AnnotatedType.class,
                                Registry.withIndex(Registry.bind(AnnotatedType.class,
                                        Registry.withIndex(Registry.bind(AnnotatedType.class, new Arity(1)), 2)), 3)), 4)),
                        5)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Errors.unexpected(first);
    }
}
