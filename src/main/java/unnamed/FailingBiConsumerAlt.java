package unnamed;

/**
 * Singleton whose reject always throws the error built from the value; the context argument is not
 * used.
 */
public final class FailingBiConsumerAlt implements ThrowingBiConsumer4 {
    public static final FailingBiConsumerAlt INSTANCE = new FailingBiConsumerAlt();

    static {
        Class<AnnotatedType> type = AnnotatedType.class;
        TypeChains.complete(TypeChains.bindType(AnnotatedType.class,
                TypeChains.withTypeIndex(TypeChains.bindType(type, new Arity(1)), 2)));
    }

    @Override
    public final void reject(final Object value, final Object context) {
        throw Errors.unexpected(value);
    }
}
