/*
 * Singleton Encoder whose encode always throws what Errors.create builds from its first argument;
 * loading the class registers a Marker2 binding.
 */
package unnamed;

public final class ExceptionThrower3 implements Encoder {
    public static final ExceptionThrower3 INSTANCE = new ExceptionThrower3();

    static {
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.create(obj);
    }
}
