/*
 * Encoder whose encode always throws the error that Errors.create builds from p0, ignoring p1.
 * Loading the class registers five nested Marker2 bindings, with the innermost wrapping
 * ServiceFactory(1) and each outer bind wrapping the previous one through withIndex, numbered 2 up
 * to 5.
 */
package unnamed;

public final class ShortChainedFf2Adapter implements Encoder {
    public static final ShortChainedFf2Adapter INSTANCE = new ShortChainedFf2Adapter();

    static {
        Registry.register(
            Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class,
            Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)),
            2)),
            3)),
            4)),
            5))
        );
    }

    @Override
    public final void encode(Object p0, Object p1) {
        throw Errors.create(p0);
    }
}
