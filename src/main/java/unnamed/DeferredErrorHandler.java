/*
 * Creates a shared instance and registers a single Marker2 binding to a ServiceFactory on class
 * load; encode always throws for its first argument.
 */
package unnamed;

public final class DeferredErrorHandler implements Encoder {
    public static final DeferredErrorHandler INSTANCE;

    static {
        INSTANCE = new DeferredErrorHandler();
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void encode(Object object, Object object2) {
        throw Errors.unexpected(object);
    }
}
