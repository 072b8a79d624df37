/*
 * Holds a shared singleton Encoder. Its class initializer registers one nested binding chain, and
 * its encode method rejects every call by throwing the error that Errors.create builds from the
 * key.
 */
package unnamed;

public final class ClassRegistrar2 implements Encoder {
    public static final ClassRegistrar2 instance = new ClassRegistrar2();

    static {
        // The chain is built from the inside out: ServiceFactory(1) is bound to Marker2 and tagged
        // with index 2, then bound again and tagged 3, and so on up to 8, before the outermost
        // binding is registered.
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class,
                        Registry.withIndex(Registry.bind(Marker2.class,
                                Registry.withIndex(Registry.bind(Marker2.class,
                                        Registry.withIndex(Registry.bind(Marker2.class,
                                                Registry.withIndex(Registry.bind(Marker2.class,
                                                        Registry.withIndex(Registry.bind(Marker2.class,
                                                                Registry.withIndex(Registry.bind(Marker2.class,
                                                                        new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)));
    }

    @Override
    public final void encode(Object key, Object value) {
        throw Errors.create(key);
    }
}
