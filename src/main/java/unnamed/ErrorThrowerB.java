package unnamed;

public final class ErrorThrowerB implements ThrowingBiConsumer4 {
  public static final ErrorThrowerB INSTANCE = new ErrorThrowerB();

  static {
    // Registers RegisteredType once, with arity 1.
    Registry.register(Registry.of(RegisteredType.class, new Arity(1)));
  }

  @Override
  public final void accept(Object first, Object second) {
    // Always throws, built from the first argument.
    throw Errors.wrap(first);
  }
}
