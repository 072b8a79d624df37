/*
 * Encoder whose encode never returns normally; initialising the class registers a Marker2 binding
 * nested five levels deep.
 */
package unnamed;

public final class ThrowingNestedHandler implements Encoder {
    public static final ThrowingNestedHandler INSTANCE = new ThrowingNestedHandler();

    static {
        final Class<Marker2> type = Marker2.class;
        // The innermost binding wraps ServiceFactory(1), and each outer bind wraps the previous
        // one with index 2, 3, 4 and then 5.
        Registry.register(Registry.bind(type,
                Registry.withIndex(Registry.bind(type,
                        Registry.withIndex(Registry.bind(type,
                                Registry.withIndex(Registry.bind(type,
                                        Registry.withIndex(Registry.bind(type, new ServiceFactory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(final Object value, final Object target) {
        throw Errors.castError(value);
    }
}
