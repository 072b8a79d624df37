/*
 * Encoder whose encode always throws Errors.unsupported(marker). Loading the class registers
 * nested Marker2 bindings around ServiceFactory(1).
 */
package unnamed;

public final class FailOnCallback implements Encoder {
    public static final FailOnCallback INSTANCE = new FailOnCallback();

    static {
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
    }

    @Override
    public final void encode(Object marker, Object success) {
        throw Errors.unsupported(marker);
    }
}
