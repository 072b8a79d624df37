/*
 * Encoder whose encode always throws the failure that Errors builds from the first argument.
 * Loading the class registers with Registry a Marker2 binding nested four levels deep, with
 * indices 2, 3 and 4.
 */
package unnamed;

public final class DeepRefThrower implements Encoder {
    public static final DeepRefThrower INSTANCE = new DeepRefThrower();

    static {
        Class<Marker2> cls = Marker2.class;
        Registry.register(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object errorRef, Object value) {
        throw Errors.failure(errorRef);
    }
}
