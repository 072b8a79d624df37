package unnamed;

public final class ThrowingAccepter implements BiConsumerLike {
    public static final ThrowingAccepter INSTANCE = new ThrowingAccepter();

    static {
        Registry.register(
                Registry.bind(
                        Marker2.class,
                        Registry.withLevel(
                                Registry.bind(Marker2.class, new ServiceFactory(1)),
                                2
                        )
                )
        );
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
