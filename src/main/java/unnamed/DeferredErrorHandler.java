package unnamed;

public final class DeferredErrorHandler implements ThrowingBiConsumer4 {
    public static final DeferredErrorHandler INSTANCE;

    static {
        INSTANCE = new DeferredErrorHandler();
        Registry.register(Registry.typeOf(TypeMarker.class, new Arity(1)));
    }

    @Override
    public final void accept(Object object, Object object2) {
        // Always throws; the second argument is ignored.
        throw Errors.unexpected(object);
    }
}
