package unnamed;

public final class ThrowingAcceptor implements ThrowingBiConsumer {
  public static final ThrowingAcceptor INSTANCE = new ThrowingAcceptor();

  static {
    Registry.register(
        Registry.method(
            JsonTarget.class,
            Registry.param(
                Registry.method(
                    JsonTarget.class,
                    Registry.param(
                        Registry.method(JsonTarget.class, new PropertyTag(1)),
                        2
                    )
                ),
                3
            )
        )
    );
  }

  @Override
  public void accept(Object o, Object o2) {
    // Never completes normally: every call throws what Errors.create builds from the first
    // argument, and the second is ignored.
    throw Errors.create(o);
  }
}
