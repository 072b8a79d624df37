/*
 * An Encoder singleton whose encode always throws Errors.unexpected for its first argument.
 * Loading the class registers a ServiceFactory(1) binding wrapped with indices 2 and 3.
 */
package unnamed;

public final class FieldMapThrower implements Encoder {
    public static final FieldMapThrower INSTANCE = new FieldMapThrower();

    static {
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
