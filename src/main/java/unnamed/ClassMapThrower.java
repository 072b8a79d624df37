/*
 * An Encoder singleton whose encode throws the error built by Errors.unexpected from its first
 * argument. Loading the class registers a ServiceFactory(1) bound to Marker2 and wrapped four more
 * times with indices 2 to 5.
 */
package unnamed;

public final class ClassMapThrower implements Encoder {
    public static final ClassMapThrower INSTANCE = new ClassMapThrower();

    static {
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object p1, Object p2) {
        throw Errors.unexpected(p1);
    }
}
