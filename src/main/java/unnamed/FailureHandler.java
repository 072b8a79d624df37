package unnamed;

// accept() always throws.
public final class FailureHandler implements PairConsumer {
    public static final FailureHandler INSTANCE = new FailureHandler();

    static {
        Class<AnnotatedType> clazz = AnnotatedType.class;
        // Runs once at class initialisation, after INSTANCE exists.
        Registry.register(Registry.forClass(AnnotatedType.class, Registry.withIndex(Registry.forClass(clazz, new Arity(1)), 2)));
    }

    @Override
    public final void accept(Object value, Object other) {
        // Every call throws.
        throw Errors.unexpected(value);
    }

}
