/*
 * An Encoder singleton whose encode always throws Errors.unexpected. Loading the class registers
 * one Marker2 binding to ServiceFactory(1).
 */
package unnamed;

public final class SingleFieldMapThrower implements Encoder {
    public static final SingleFieldMapThrower INSTANCE = new SingleFieldMapThrower();

    static {
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void encode(Object p1, Object p2) {
        throw Errors.unexpected(p1);
    }
}
