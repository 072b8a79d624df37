/*
 * An Encoder whose encode always throws Errors.asThrowable of its first argument. Loading the
 * class registers nested Marker2 bindings in Registry.
 */
package unnamed;

public final class ThrowingBiConsumer3 implements Encoder {
    public static final ThrowingBiConsumer3 INSTANCE = new ThrowingBiConsumer3();

    static { Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3))); }

    @Override
    public final void encode(Object arg1, Object arg2) { throw Errors.asThrowable(arg1); }
}
