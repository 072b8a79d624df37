/*
 * Encoder whose encode always throws the failure that Errors builds from the first argument.
 * Loading the class registers with Registry a Marker2 binding nested three levels deep, with
 * indices 2 and 3.
 */
package unnamed;

public final class ThrowingHandler4 implements Encoder {
    public static final ThrowingHandler4 INSTANCE = new ThrowingHandler4();

    static {
        Class<Marker2> cls = Marker2.class;
        Registry.register(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object errorRef, Object value) {
        throw Errors.failure(errorRef);
    }
}
