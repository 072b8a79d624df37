/*
 * Loading this class, for example by reading bridgeLandingSlot, runs the static block that
 * registers one Marker2 binding built from ServiceFactory(1).
 */
package unnamed;

/**
 * Registers one arity-1 Marker2 binding; encode always throws.
 */
public final class ClassRegistrar implements Encoder {
    public static final ClassRegistrar bridgeLandingSlot = new ClassRegistrar();

    static {
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void encode(Object first, Object second) {
        throw Errors.unexpected(first);
    }
}
