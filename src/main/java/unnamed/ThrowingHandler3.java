/*
 * Encoder whose encode always throws whatever Errors.create builds from the bundle; loading the
 * class registers a binding.
 */
package unnamed;

public final class ThrowingHandler3 implements Encoder {
  public static final ThrowingHandler3 INSTANCE = new ThrowingHandler3();
  static {
    Registry.register(Registry.bind(Marker2.class,
        new ServiceFactory(1)));
  }
  @Override
  public final void encode(Object bundle, Object thr) {
    throw Errors.create(bundle);
  }
}
