package unnamed;

/**
 * encode never completes normally; it always throws what Errors.unsupported returns for the first
 * argument.
 */
public final class NoOpSingleton implements Encoder {
    public static final NoOpSingleton INSTANCE = new NoOpSingleton();

    static {
        Class<Marker2> targetClass = Marker2.class;
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(targetClass, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.unsupported(obj);
    }
}
