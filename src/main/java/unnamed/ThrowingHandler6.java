/*
 * Encoder whose encode always ends by throwing whatever Errors.asError makes of its first
 * argument. Loading the class registers a Marker2 binding built with ServiceFactory(1).
 */
package unnamed;

public final class ThrowingHandler6 implements Encoder {
    public static final ThrowingHandler6 INSTANCE = new ThrowingHandler6();

    @Override
    public final void encode(Object throwable, Object context) {
        throw Errors.asError(throwable);
    }

    private static void bootstrap() {
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }
    static {
        bootstrap();
    }
}
