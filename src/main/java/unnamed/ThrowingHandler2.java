/*
 * Encoder singleton whose encode never returns normally: it throws the error Errors.createError
 * builds from the first argument. At class load the static block registers nested Marker2
 * bindings, indexed 2 to 7, around a ServiceFactory(1).
 */
package unnamed;

public final class ThrowingHandler2 implements Encoder {
    public static final ThrowingHandler2 INSTANCE = new ThrowingHandler2();

    static {
        Class<Marker2> markerClass = Marker2.class;
        Registry.register(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.createError(obj);
    }
}
