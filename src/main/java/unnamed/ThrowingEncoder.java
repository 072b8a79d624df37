/*
 * Encoder whose encode always throws. It exposes a shared CONFIG instance, and loading the class
 * also registers a binding for Marker2.
 */
package unnamed;

public final class ThrowingEncoder implements Encoder {
    public static final ThrowingEncoder CONFIG = new ThrowingEncoder();

    static {
        Class<Marker2> type = Marker2.class;
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(type, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
