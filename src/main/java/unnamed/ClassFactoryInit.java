/*
 * Holds a singleton Encoder whose encode always throws the error that Errors.unexpected builds
 * from the value. Loading the class also registers Marker2.
 */
package unnamed;

public final class ClassFactoryInit implements Encoder {
    public static final ClassFactoryInit INSTANCE = new ClassFactoryInit();

    static {
        Class<Marker2> clazz = Marker2.class;
        Class<Marker2> typeClass = Marker2.class;
        // Registers Marker2 through three nested bind calls, once at class initialisation.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(typeClass, Registry.withIndex(Registry.bind(clazz, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object other) {
        // The second argument is ignored.
        throw Errors.unexpected(value);
    }
}
