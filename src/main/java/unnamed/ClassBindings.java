package unnamed;

/**
 * encode always throws via Errors.unexpected, so this class does its work only through the static
 * registration below.
 */
public final class ClassBindings implements Encoder {
    public static final ClassBindings INSTANCE = new ClassBindings();

    static {
        // Wraps an arity-1 Marker2 binding in four more binds with indices 2, 3, 4 and 5,
        // then completes it once.
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class,
                        Registry.withIndex(Registry.bind(Marker2.class,
                                Registry.withIndex(Registry.bind(Marker2.class,
                                        Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)),
                        5)));
    }

    @Override
    public final void encode(Object first, Object second) {
        throw Errors.unexpected(first);
    }
}
