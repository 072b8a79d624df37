/*
 * Creates a shared instance and registers a Marker2 binding when the class is first loaded;
 * encoding any value is rejected by throwing.
 */
package unnamed;

public final class ClassRegistrationHandler implements Encoder {
    public static final ClassRegistrationHandler INSTANCE;

    static {
        INSTANCE = new ClassRegistrationHandler();
        Class<Marker2> type = Marker2.class;
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(type, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object object, Object object2) {
        throw Errors.unexpected(object);
    }
}
