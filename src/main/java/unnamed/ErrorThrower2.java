package unnamed;

/**
 * accept always throws the failure built from its first argument and ignores the second.
 */
public final class ErrorThrower2 implements BiConsumerLike
{
    public static final ErrorThrower2 INSTANCE;
    
    @Override
    public final void accept(final Object p0, final Object p1) {
        throw Errors.failure(p0);
    }
    
    static {
        INSTANCE = new ErrorThrower2();
        Registry.register(Registry.create(AnnotatedType.class, Registry.withArg(Registry.create(AnnotatedType.class, new Arity(1)), 2)));
    }
}
