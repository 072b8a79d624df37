/*
 * Provides a singleton Encoder whose encode never returns normally; it throws what Errors.create
 * builds from the key.
 */
package unnamed;

public final class Ff2ErrorRethrower implements Encoder {
    public static final Ff2ErrorRethrower INSTANCE;

    static {
        Ff2ErrorRethrower ff2ErrorRethrower = new Ff2ErrorRethrower();
        INSTANCE = ff2ErrorRethrower;
        // At class load, registers ServiceFactory(1) under four nested Marker2 binds, wrapped with
        // indices 2, 3 and 4 from the inside out.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object key, Object factory) {
        throw Errors.create(key);
    }
}
