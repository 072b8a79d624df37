package unnamed;

public final class ThrowingCallHandler implements Encoder {
    public static final ThrowingCallHandler INSTANCE = new ThrowingCallHandler();

    static {
        Class<Marker2> tagClass = Marker2.class;
        // On class load, registers Marker2 with two nested tag layers, 1 then 2.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(tagClass, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object first, Object second) {
        // Always throws; the second argument is ignored.
        throw Errors.create(first);
    }
}
