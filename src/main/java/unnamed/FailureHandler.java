/*
 * Holds a singleton Encoder and registers Marker2 through two nested bind calls when the class
 * loads.
 */
package unnamed;

// encode always throws.
public final class FailureHandler implements Encoder {
    public static final FailureHandler INSTANCE = new FailureHandler();

    static {
        Class<Marker2> clazz = Marker2.class;
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(clazz, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object other) {
        // The error is built from value, and other is ignored.
        throw Errors.unexpected(value);
    }

}
