package unnamed;

public final class UnitRegistrarPair implements BiConsumerLike {

    public static final UnitRegistrarPair instance = new UnitRegistrarPair();

    static {
        // Registers ConstantArgs(1) wrapped at indexes 2 and 3, innermost first. This runs once at
        // class initialization.
        ReflectUtils.register(ReflectUtils.bind(ErrorType2.class,
                ReflectUtils.withIndex(ReflectUtils.bind(ErrorType2.class,
                        ReflectUtils.withIndex(ReflectUtils.bind(ErrorType2.class,
                                new ConstantArgs(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object key, Object value) {
        // Always throws an error built from the key, and the value is ignored.
        throw ErrorFactory.create(key);
    }
}
