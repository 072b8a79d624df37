package unnamed;

public final class ClassRegistrationHandler implements ThrowingBiConsumer4 {
    public static final ClassRegistrationHandler INSTANCE;

    static {
        INSTANCE = new ClassRegistrationHandler();
        Class<TypeMarker> type = TypeMarker.class;
        Registry.register(Registry.typeOf(TypeMarker.class, Registry.wrap(Registry.typeOf(type, new Arity(1)), 2)));
    }

    @Override
    public final void accept(Object object, Object object2) {
        // Always throws; the second argument is ignored.
        throw Errors.unexpected(object);
    }
}
