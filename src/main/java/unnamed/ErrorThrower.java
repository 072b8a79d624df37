/*
 * Implements Encoder by throwing, for any input, the exception that Errors.failure builds from the
 * first argument. Loading the class creates the shared INSTANCE and registers Marker2 bindings
 * with the Registry.
 */
package unnamed;

public final class ErrorThrower implements Encoder {
    public static final ErrorThrower INSTANCE;

  @Override
  public final void encode(Object obj, Object obj2) {
    throw Errors.failure(obj);
  }

    static {
        INSTANCE = new ErrorThrower();
        Registry.register(
                Registry.bind(
                        Marker2.class,
                        Registry.withIndex(
                                Registry.bind(
                                        Marker2.class,
                                        new ServiceFactory(1)),
                                2)));
    }
}
