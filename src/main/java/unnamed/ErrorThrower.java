package unnamed;

/**
 * Ignores its second argument and always throws the failure built from the first.
 */
public final class ErrorThrower implements ThrowingBiConsumer4 {
    public static final ErrorThrower INSTANCE;

  @Override
  public final void accept(Object obj, Object obj2) {
    throw Errors.failure(obj);
  }

    static {
        INSTANCE = new ErrorThrower();
        Registry.freeze(
                Registry.describe(
                        Marker2.class,
                        Registry.withTag(
                                Registry.describe(
                                        Marker2.class,
                                        new ServiceFactory(1)),
                                2)));
    }
}
