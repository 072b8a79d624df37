/*
 * Encoder whose encode always throws its first argument, converted by Errors.asThrowable. Loading
 * the class registers one Marker2 binding.
 */
package unnamed;

public final class ErrorPropagatingAction implements Encoder {
    public static final ErrorPropagatingAction INSTANCE = new ErrorPropagatingAction();

    static {

        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    @Override
    public final void encode(Object t, Object u) {
        throw Errors.asThrowable(t);
    }
}
