package unnamed;

public final class ThrowingHandlerWrapped implements Encoder {
    public static final ThrowingHandlerWrapped INSTANCE = new ThrowingHandlerWrapped();

    @Override
    public final void encode(Object throwable, Object context) {
        // Always throws the throwable converted by Errors.asError.
        throw Errors.asError(throwable);
    }

    private static void bootstrap() {
        Class<Marker2> bindingKey = Marker2.class;
        // Unlike ThrowingHandler6, the registered binding wraps the plain Marker2 binding in
        // Registry.withIndex with 2.
        Registry.register(Registry.bind(bindingKey, Registry.withIndex(Registry.bind(bindingKey, new ServiceFactory(1)), 2)));
    }
    static {
        bootstrap();
    }
}
