package unnamed;

public final class FailingAcceptor implements BiConsumerLike {

    /**
     * One shared instance, as the acceptor holds no state.
     */
    public static final FailingAcceptor INSTANCE = new FailingAcceptor();

    static {
        ReflectUtils.verify(
                ReflectUtils.bind(
                        ReflectedType.class,
                        ReflectUtils.wrap(
                                ReflectUtils.bind(ReflectedType.class, new IntArgFactory(1)), 2)));
    }

    @Override
    public void accept(Object target, Object value) {
        // Every call throws, whatever the value. Only the target feeds the error.
        throw ErrorFactory.create(target);
    }
}
