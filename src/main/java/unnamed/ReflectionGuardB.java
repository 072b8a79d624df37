package unnamed;

public final class ReflectionGuardB implements Encoder {
    public static final ReflectionGuardB INSTANCE = new ReflectionGuardB();

    static {
        // Runs once when the class is first loaded, after INSTANCE is created, registering
        // descriptors for Marker2.
        Class<Marker2> cls = Marker2.class;
        Registry.register(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        // Never returns normally; the second argument is unused.
        throw Errors.toThrowable(obj);
    }
}
