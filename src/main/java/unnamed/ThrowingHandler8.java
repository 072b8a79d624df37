/*
 * Encoder whose encode always throws the failure that Errors.toFailure builds from the message,
 * ignoring the value; loading the class registers a nested Marker2 binding.
 */
package unnamed;

/** Handler that always throws for the given value. */
public final class ThrowingHandler8 implements Encoder {
    public static final ThrowingHandler8 INSTANCE = new ThrowingHandler8();

    static {
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class,
                        Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object message, Object value) {
        throw Errors.toFailure(message);
    }
}
