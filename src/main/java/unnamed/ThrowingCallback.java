/*
 * Encoder that rejects every call by throwing the error built from its first argument. Its static
 * block registers Marker2 bindings nested three levels around a ServiceFactory, with indices 2, 3
 * and 4.
 */
package unnamed;

public final class ThrowingCallback implements Encoder {
    public static final ThrowingCallback INSTANCE = new ThrowingCallback();

    static {
        Class<Marker2> inner = Marker2.class;
        Class<Marker2> middle = Marker2.class;
        Class<Marker2> outer = Marker2.class;
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(outer, Registry.withIndex(Registry.bind(middle, Registry.withIndex(Registry.bind(inner, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object first, Object second) {
        throw Errors.unsupported(first);
    }
}
