package unnamed;

public final class ErrorThrowerA implements ThrowingBiConsumer4 {
  public static final ErrorThrowerA INSTANCE = new ErrorThrowerA();

  static {
    // Registers RegisteredType nested five levels, with arities 1 up to 5.
    Registry.register(Registry.of(RegisteredType.class, Registry.with(Registry.of(RegisteredType.class, Registry.with(Registry.of(RegisteredType.class, Registry.with(Registry.of(RegisteredType.class, Registry.with(Registry.of(RegisteredType.class, new Arity(1)), 2)), 3)), 4)), 5)));
  }

  @Override
  public final void accept(Object first, Object second) {
    // Always throws; only the first argument is used.
    throw Errors.wrap(first);
  }
}
