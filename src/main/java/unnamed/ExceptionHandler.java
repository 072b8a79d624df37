/*
 * Singleton Encoder whose encode never returns normally: it throws Errors.toError of its first
 * argument, and loading the class registers a Marker2 binding.
 */
package unnamed;

public final class ExceptionHandler implements Encoder {
    public static final ExceptionHandler INSTANCE = new ExceptionHandler();

    static {
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override // unnamed.Encoder
    public final void encode(Object obj, Object obj2) {
        throw Errors.toError(obj);
    }
}
