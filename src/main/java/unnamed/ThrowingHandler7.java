/*
 * Singleton Encoder whose encode always throws the Throwable that Errors.asThrowable builds from
 * its first argument.
 */
package unnamed;

public final class ThrowingHandler7
implements Encoder {
    public static final ThrowingHandler7 INSTANCE;

    static {
        ThrowingHandler7 throwingHandler7;
        INSTANCE = throwingHandler7 = new ThrowingHandler7();
        Class<Marker2> clazz = Marker2.class;
        Class<Marker2> clazz2 = Marker2.class;
        Class<Marker2> clazz3 = Marker2.class;
        // Builds one chain for Marker2 (four bind calls, starting from ServiceFactory(1), with
        // withIndex 2, 3 and 4 between them) and registers it once when the class loads.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(clazz3, Registry.withIndex(Registry.bind(clazz2, Registry.withIndex(Registry.bind(clazz, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object object, Object object2) {
        throw Errors.asThrowable(object);
    }
}
