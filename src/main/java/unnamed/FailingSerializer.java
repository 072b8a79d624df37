/*
 * An Encoder singleton whose encode always throws the failure built from its first argument;
 * loading the class registers Marker2 bindings with Registry.
 */
package unnamed;

/** Callback that rejects every call by throwing. */
public final class FailingSerializer implements Encoder {
    public static final FailingSerializer INSTANCE = new FailingSerializer();
    @Override public void encode(Object first, Object second) {
        throw Errors.newFailure(first);
    }

    static {        Class<Marker2> type = Marker2.class;

        Registry.register(Registry.bind(type, Registry.withIndex(Registry.bind(type, new ServiceFactory(1)), 2)));
    }
}
