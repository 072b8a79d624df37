/*
 * Encoder that throws what Errors.toThrowable builds from the first argument and ignores the
 * second. Loading the class registers a Marker2 binding with Registry.
 */
package unnamed;

final public class ThrowingErrorHandler implements Encoder {
    static public final ThrowingErrorHandler INSTANCE = new ThrowingErrorHandler();

    @Override
    public final void encode(Object e, Object e2) {
        throw Errors.toThrowable(e);
    }

    static {
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1 )), 2)));
    }
}
