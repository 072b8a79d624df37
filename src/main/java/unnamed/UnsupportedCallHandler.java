package unnamed;

public final class UnsupportedCallHandler implements Encoder {
    public static final UnsupportedCallHandler INSTANCE = new UnsupportedCallHandler();

    static {
        // On class load, registers Marker2 with three nested tag layers: 1 innermost, then 2, then
        // 3.
        Class<Marker2> tagClass = Marker2.class;
        Class<Marker2> innerTagClass = Marker2.class;
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(innerTagClass, Registry.withIndex(Registry.bind(tagClass, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object first, Object second) {
        // Always throws; the second argument is never read.
        throw Errors.create(first);
    }
}
