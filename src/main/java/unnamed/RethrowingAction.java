/*
 * An Encoder singleton whose encode always throws the error Errors.create builds from its first
 * argument. Loading the class registers two nested Marker2 bindings with Registry.
 */
package unnamed;

public final class RethrowingAction implements Encoder {

    public static final RethrowingAction INSTANCE = new RethrowingAction();

    static {
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.create(obj);
    }
}
