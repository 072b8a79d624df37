/*
 * Encoder whose encode never returns normally; loading the class registers one Marker2 binding
 * built from ServiceFactory(1).
 */
package unnamed;

public final class ThrowingTypeHandler implements Encoder {
    public static final ThrowingTypeHandler INSTANCE = new ThrowingTypeHandler();

    static {
        final Class<Marker2> type = Marker2.class;
        Registry.register(Registry.bind(type, new ServiceFactory(1)));
    }

    @Override
    public final void encode(final Object value, final Object target) {
        throw Errors.castError(value);
    }
}
