package unnamed;

public final class ExceptionThrower2 implements BiConsumerLike {
    public static final ExceptionThrower2 INSTANCE = new ExceptionThrower2();

    static {
        Class<Payload> innerType = Payload.class;
        Class<Payload> middleType = Payload.class;
        Class<Payload> outerType = Payload.class;
        Registry.register(Registry.bind(Payload.class, Registry.withIndex(Registry.bind(outerType, Registry.withIndex(Registry.bind(middleType, Registry.withIndex(Registry.bind(innerType, new IndexedHandler(1)), 2)), 3)), 4)));
    }

    @Override
    public final void throwError(Object value, Object other) {
        throw Errors.failure(value);
    }
}
