package unnamed;

public final class UnitRegistrarPair implements Encoder {

    public static final UnitRegistrarPair instance = new UnitRegistrarPair();

    static {
        // Registers ServiceFactory(1) wrapped at indexes 2 and 3, innermost first. This runs once at
        // class initialization.
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class,
                        Registry.withIndex(Registry.bind(Marker2.class,
                                new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object key, Object value) {
        // Always throws an error built from the key, and the value is ignored.
        throw Errors.create(key);
    }
}
