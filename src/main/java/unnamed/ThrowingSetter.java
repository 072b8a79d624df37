/*
 * An Encoder whose encode always throws the error from Errors.errorFor(target). Loading the class
 * registers a Marker2 binding nested four deep, wrapped with indexes 2, 3 and 4 in turn.
 */
package unnamed;

public final class ThrowingSetter implements Encoder {

    public static final ThrowingSetter INSTANCE = new ThrowingSetter();

    static {
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object target, Object value) {
        throw Errors.errorFor(target);
    }
}
