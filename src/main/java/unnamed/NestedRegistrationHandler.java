package unnamed;

public final class NestedRegistrationHandler implements ThrowingBiConsumer4 {
    public static final NestedRegistrationHandler INSTANCE;

    static {
        INSTANCE = new NestedRegistrationHandler();
        Class<Marker2> type = Marker2.class;
        Class<Marker2> outerType = Marker2.class;
        Registry.register(Registry.genericTypeOf(Marker2.class, Registry.genericWrap(Registry.genericTypeOf(outerType, Registry.genericWrap(Registry.genericTypeOf(type, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object object, Object object2) {
        // Always throws; the second argument is ignored.
        throw Errors.unexpected(object);
    }
}
