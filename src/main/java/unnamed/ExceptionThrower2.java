/*
 * Singleton Encoder whose encode never returns normally; it throws whatever Errors.failure builds
 * from the value. Loading the class registers Marker2 with Registry.
 */
package unnamed;

public final class ExceptionThrower2 implements Encoder {
    public static final ExceptionThrower2 INSTANCE = new ExceptionThrower2();

    static {
        Class<Marker2> innerType = Marker2.class;
        Class<Marker2> middleType = Marker2.class;
        Class<Marker2> outerType = Marker2.class;
        // The innermost bind wraps a ServiceFactory(1), and each outer bind is given index 2, 3
        // and then 4 before the result is registered.
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(outerType, Registry.withIndex(Registry.bind(middleType, Registry.withIndex(Registry.bind(innerType, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object value, Object other) {
        throw Errors.failure(value);
    }
}
