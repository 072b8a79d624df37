/*
 * Encoder whose encode always throws its first argument as a throwable. Loading the class
 * registers Marker2 bindings nested through indices 2, 3 and 4.
 */
package unnamed;

public final class ErrorPropagatingConsumer implements Encoder {
    public static final ErrorPropagatingConsumer INSTANCE = new ErrorPropagatingConsumer();

    static {

        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object t, Object u) {
        throw Errors.asThrowable(t);
    }
}
