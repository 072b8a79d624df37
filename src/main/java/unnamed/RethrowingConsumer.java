/*
 * An Encoder singleton whose encode always throws the error Errors.create builds from its first
 * argument. Loading the class registers four nested Marker2 bindings, indexed 2, 3 and 4, with
 * Registry.
 */
package unnamed;

public final class RethrowingConsumer implements Encoder {

    public static final RethrowingConsumer INSTANCE = new RethrowingConsumer();

    static {
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.create(obj);
    }
}
