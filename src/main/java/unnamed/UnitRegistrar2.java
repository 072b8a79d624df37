package unnamed;

public final class UnitRegistrar2 implements BiConsumerLike {

    public static final UnitRegistrar2 instance = new UnitRegistrar2();

    static {
        // Runs once at class initialization. It runs after instance is assigned, because that
        // field is declared first.
        ReflectUtils.register(ReflectUtils.bind(ErrorType2.class,
                ReflectUtils.withIndex(ReflectUtils.bind(ErrorType2.class,
                        new ConstantArgs(1)), 2)));
    }

    @Override
    public final void accept(Object key, Object value) {
        // Always throws an error built from the key, and the value is ignored.
        throw ErrorFactory.create(key);
    }
}
