/*
 * Registers, when the class loads, a Marker2 binding nested three deep (a ServiceFactory(1) bound,
 * wrapped with index 2, bound again, then wrapped with index 3), and exposes a singleton encoder
 * whose encode always throws.
 */
package unnamed;

public final class NestedTagRegistrar implements Encoder {
    public static final NestedTagRegistrar INSTANCE = new NestedTagRegistrar();

    static {
        Class<Marker2> innerType = Marker2.class;
        Class<Marker2> middleType = Marker2.class;
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(middleType,
                        Registry.withIndex(Registry.bind(innerType, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw Errors.unsupported(value);
    }
}
