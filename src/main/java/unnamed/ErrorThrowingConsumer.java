package unnamed;

/**
 * Shared consumer whose accept always throws the error built from the first argument; the second
 * argument is ignored.
 */
public final class ErrorThrowingConsumer implements BiConsumerLike {

    public static final ErrorThrowingConsumer INSTANCE = new ErrorThrowingConsumer();

    @Override
    public final void accept(Object object, Object second) {
        throw Errors.create(object);
    }

    static {
        Class<ReflectedType> first = ReflectedType.class;
        Class<ReflectedType> secondType = ReflectedType.class;
        Class<ReflectedType> thirdType = ReflectedType.class;
        // The chain is built innermost first: an IntArgFactory of 1, then wrapped at indices 2, 3
        // and 4.
        ReflectUtils.register(ReflectUtils.bind(ReflectedType.class,
                ReflectUtils.withIndex(ReflectUtils.bind(thirdType,
                        ReflectUtils.withIndex(ReflectUtils.bind(secondType,
                                ReflectUtils.withIndex(ReflectUtils.bind(first, new IntArgFactory(1)), 2)), 3)), 4)));
    }
}
