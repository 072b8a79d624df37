package unnamed;

public final class ReflectionGuardB implements ThrowingBiConsumer4 {
    public static final ReflectionGuardB INSTANCE = new ReflectionGuardB();

    static {
        // Runs once when the class is first loaded, after INSTANCE is created, registering
        // descriptors for TypeMarker.
        Class<TypeMarker> cls = TypeMarker.class;
        Registry.register(Registry.describeField(cls, Registry.withField(Registry.describeField(cls, Registry.withField(Registry.describeField(cls, Registry.withField(Registry.describeField(cls, Registry.withField(Registry.describeField(cls, Registry.withField(Registry.describeField(cls, new Arity(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // Never returns normally; the second argument is unused.
        throw Errors.toThrowable(obj);
    }
}
