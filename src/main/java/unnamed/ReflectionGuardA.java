/*
 * Once, at class load, nests three Marker2 bindings, indexed 2 and 3 around a ServiceFactory(1),
 * and registers them. encode throws what Errors builds from its first argument.
 */
package unnamed;

public final class ReflectionGuardA implements Encoder {
    public static final ReflectionGuardA INSTANCE = new ReflectionGuardA();

    static {
        Class<Marker2> cls = Marker2.class;
        Registry.register(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        throw Errors.toThrowable(obj);
    }
}
