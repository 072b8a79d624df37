/*
 * An Encoder singleton whose encode always throws the result of Errors.wrap applied to the first
 * argument.
 */
package unnamed;

public final class ErrorThrowerB implements Encoder {
  public static final ErrorThrowerB INSTANCE = new ErrorThrowerB();

  static {
    // Registers Marker2 once, with arity 1.
    Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
  }

  @Override
  public final void encode(Object first, Object second) {
    throw Errors.wrap(first);
  }
}
