package unnamed;

public final class ErrorPropagatingConsumer implements BiConsumerLike {
    public static final ErrorPropagatingConsumer INSTANCE = new ErrorPropagatingConsumer();

    static {

        // Registration runs once, when the class is loaded.
        Registry.register(Registry.bind(AnnotatedType.class, Registry.withIndex(Registry.bind(AnnotatedType.class, Registry.withIndex(Registry.bind(AnnotatedType.class, Registry.withIndex(Registry.bind(AnnotatedType.class, new Arity(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object t, Object u) {
        // Always throws; the first argument becomes the throwable and the second is ignored.
        throw Errors.asThrowable(t);
    }
}
