/*
 * Creates a shared instance and, on class load, registers Marker2 bound three levels deep around a
 * ServiceFactory, with indexes 2 and 3 applied at the inner levels; encode always throws.
 */
package unnamed;

public final class NestedRegistrationHandler implements Encoder {
    public static final NestedRegistrationHandler INSTANCE;

    static {
        INSTANCE = new NestedRegistrationHandler();
        Class<Marker2> type = Marker2.class;
        Class<Marker2> outerType = Marker2.class;
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(outerType, Registry.withIndex(Registry.bind(type, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object object, Object object2) {
        throw Errors.unexpected(object);
    }
}
