package unnamed;

public final class ReflectionGuardA implements ThrowingBiConsumer4 {
    public static final ReflectionGuardA INSTANCE = new ReflectionGuardA();

    static {
        // Runs once when the class is first loaded, after INSTANCE is created.
        Class<Marker2> cls = Marker2.class;
        Registry.register(Registry.describe(cls, Registry.withTag(Registry.describe(cls, Registry.withTag(Registry.describe(cls, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // Never returns normally; the second argument is unused.
        throw Errors.toThrowable(obj);
    }
}
