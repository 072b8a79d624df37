package unnamed;

public final class Ff2ErrorRethrowerExt implements ThrowingBiConsumer4 {
    public static final Ff2ErrorRethrowerExt INSTANCE;

    static {
        Ff2ErrorRethrowerExt ff2ErrorRethrowerExt = new Ff2ErrorRethrowerExt();
        INSTANCE = ff2ErrorRethrowerExt;
        // Same shape as Ff2ErrorRethrower with one more level: five Marker2 attaches, with wrap
        // levels 2 through 5.
        Registry.register(Registry.attach(Marker2.class, Registry.wrap(Registry.attach(Marker2.class, Registry.wrap(Registry.attach(Marker2.class, Registry.wrap(Registry.attach(Marker2.class, Registry.wrap(Registry.attach(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void handle(Object key, Object factory) {
        // Always throws the error built from key.
        throw Errors.create(key);
    }
}
