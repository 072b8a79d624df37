package unnamed;

public final class JsonTargetRegistrar implements Encoder {
    public static final JsonTargetRegistrar INSTANCE = new JsonTargetRegistrar();

    static {
        // Marker2 is bound with ServiceFactory(1), wrapped with helper index 2, and the result is
        // sealed.
        Class cls = Marker2.class;
        Registry.register(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object first, Object second) {
        throw Errors.create(first);
    }
}
