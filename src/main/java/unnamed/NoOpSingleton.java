package unnamed;

/**
 * accept never completes normally; it always throws what Errors.unsupported returns for the first
 * argument.
 */
public final class NoOpSingleton implements ThrowingBiConsumer4 {
    public static final NoOpSingleton INSTANCE = new NoOpSingleton();

    static {
        Class<ConsumerTarget> targetClass = ConsumerTarget.class;
        Registry.seal(Registry.bind(ConsumerTarget.class, Registry.tag(Registry.bind(targetClass, new Arity(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Errors.unsupported(obj);
    }
}
