/*
 * Provides a singleton Encoder whose encode never returns normally; it throws what Errors.create
 * builds from the key.
 */
package unnamed;

public final class Ff2ErrorRethrowerNine implements Encoder {
    public static final Ff2ErrorRethrowerNine INSTANCE;

    static {
        Ff2ErrorRethrowerNine ff2ErrorRethrowerNine = new Ff2ErrorRethrowerNine();
        INSTANCE = ff2ErrorRethrowerNine;
        // At class load, registers ServiceFactory(1) under eleven nested Marker2 binds, wrapped
        // with indices 2 through 11 from the inside out, so the outermost wrap carries 11 and is
        // bound once more.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
    }

    @Override
    public final void encode(Object key, Object factory) {
        // Throws for every key; nothing is encoded.
        throw Errors.create(key);
    }
}
