package unnamed;

public final class ClassFactoryInit implements PairConsumer {
    public static final ClassFactoryInit INSTANCE = new ClassFactoryInit();

    static {
        Class<ErrorType> clazz = ErrorType.class;
        Class<ErrorType> typeClass = ErrorType.class;
        // Registers ErrorType through three nested forType calls, once at class initialisation.
        Registry.register(Registry.forType(ErrorType.class, Registry.withOrder(Registry.forType(typeClass, Registry.withOrder(Registry.forType(clazz, new ErrorHandlerFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object other) {
        // Every call throws.
        throw Errors.unexpected(value);
    }
}
