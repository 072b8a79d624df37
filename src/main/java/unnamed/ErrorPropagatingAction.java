package unnamed;

public final class ErrorPropagatingAction implements BiConsumerLike {
    public static final ErrorPropagatingAction INSTANCE = new ErrorPropagatingAction();

    static {

        Registry.register(Registry.bind(AnnotatedType.class, new Arity(1)));
    }

    @Override
    public final void accept(Object t, Object u) {
        throw Errors.asThrowable(t);
    }
}
