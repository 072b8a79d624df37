/*
 * Singleton Encoder that registers ServiceFactory(1), bound to Marker2 and tagged with index 2, at
 * class initialization; every encode call throws the error built from the key.
 */
package unnamed;

public final class UnitRegistrarAlt implements Encoder {

    public static final UnitRegistrarAlt instance = new UnitRegistrarAlt();

    static {
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class,
                        new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object key, Object value) {
        throw Errors.create(key);
    }
}
