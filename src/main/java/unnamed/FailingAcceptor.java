/*
 * Encoder whose encode always throws the error built by Errors.create for the target. Loading the
 * class registers a Marker2 binding with the Registry.
 */
package unnamed;

public final class FailingAcceptor implements Encoder {

    public static final FailingAcceptor INSTANCE = new FailingAcceptor();

    static {
        Registry.register(
                Registry.bind(
                        Marker2.class,
                        Registry.withIndex(
                                Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
    }

    @Override
    public void encode(Object target, Object value) {
        throw Errors.create(target);
    }
}
