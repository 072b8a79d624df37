/*
 * Encoder whose encode always throws the failure that Errors builds from the first argument.
 * Loading the class registers a two-level Marker2 binding, with index 2.
 */
package unnamed;

public final class SingleRefThrower implements Encoder {
    public static final SingleRefThrower INSTANCE = new SingleRefThrower();

    static {
        Class<Marker2> cls = Marker2.class;
        Registry.register(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object errorRef, Object value) {
        throw Errors.failure(errorRef);
    }
}
