/*
 * Provides a singleton Encoder whose encode never returns normally; it throws what Errors.create
 * builds from the key.
 */
package unnamed;

public final class Ff2ErrorRethrowerExt implements Encoder {
    public static final Ff2ErrorRethrowerExt INSTANCE;

    static {
        Ff2ErrorRethrowerExt ff2ErrorRethrowerExt = new Ff2ErrorRethrowerExt();
        INSTANCE = ff2ErrorRethrowerExt;
        // At class load, registers ServiceFactory(1) under five nested Marker2 binds, wrapped with
        // indices 2 through 5 from the inside out.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object key, Object factory) {
        throw Errors.create(key);
    }
}
