/*
 * Encoder singleton whose encode always throws the error that Errors.create builds from the first
 * argument. Loading the class registers nested Marker2 bindings.
 */
package unnamed;

public final class ThrowingHandler32 implements Encoder {
    public static final ThrowingHandler32 INSTANCE;

    @Override
    public final void encode(Object a, Object b) {
        throw Errors.create(a);
    }

    static {
        INSTANCE = new ThrowingHandler32();
        // Registers Marker2 bindings nested with arities 1, 2 and 3 on class load.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
    }
}
