package unnamed;

/**
 * Rejecting adapter that registers two Marker2 single bindings, with the inner one from
 * ServiceFactory(1), linked by withIndex with 2.
 */
public final class SingleArgTypeAdapter implements Encoder {
    public static final SingleArgTypeAdapter INSTANCE = new SingleArgTypeAdapter();

    static {
        Registry.register(
            Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)),
            2))
        );
    }

    @Override
    public final void encode(Object p0, Object p1) {
        // Always throws from p0, and p1 is ignored.
        throw Errors.create(p0);
    }
}
