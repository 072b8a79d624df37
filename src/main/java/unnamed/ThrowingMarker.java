/*
 * An Encoder whose encode always throws the error Errors.errorFor builds for the target; loading
 * the class also registers a Marker2 binding.
 */
package unnamed;

public final class ThrowingMarker implements Encoder {

    public static final ThrowingMarker INSTANCE = new ThrowingMarker();

    static {
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object target, Object value) {
        throw Errors.errorFor(target);
    }
}
