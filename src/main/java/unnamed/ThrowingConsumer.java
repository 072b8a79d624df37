/*
 * Singleton Encoder whose encode always throws what Errors.unexpected returns for its first
 * argument; class loading registers Marker2 bindings built around ServiceFactory(1) through
 * Registry.
 */
package unnamed;

public final class ThrowingConsumer implements Encoder {
    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    static {
        Class<Marker2> cls1 = Marker2.class;
        Class<Marker2> cls2 = Marker2.class;
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(cls2, Registry.withIndex(Registry.bind(cls1, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
