/*
 * Registers one Marker2 binding to ServiceFactory(1) at class load, with no index wrapper; the
 * singleton's encode always throws.
 */
package unnamed;

public final class UnitRegistrar implements Encoder {
    public static final UnitRegistrar INSTANCE = new UnitRegistrar();

    static {
        // Registers a Marker2 property descriptor with value 1.
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw Errors.unsupported(value);
    }
}
