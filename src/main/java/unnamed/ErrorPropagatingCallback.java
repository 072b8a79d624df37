package unnamed;

public final class ErrorPropagatingCallback implements BiConsumerLike {
    public static final ErrorPropagatingCallback INSTANCE = new ErrorPropagatingCallback();

    static {

        Registry.register(Registry.bind(AnnotatedType.class, Registry.withIndex(Registry.bind(AnnotatedType.class, Registry.withIndex(Registry.bind(AnnotatedType.class, new Arity(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object t, Object u) {
        throw Errors.asThrowable(t);
    }
}
