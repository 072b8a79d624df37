/*
 * Singleton Encoder whose encode never returns normally; it throws what Errors.unsupported builds.
 * Loading the class registers three nested Marker2 bindings around ServiceFactory(1), with indices
 * 2 and 3 applied between them.
 */
package unnamed;

public final class UnsupportedOperationAdapter
  implements Encoder
{
  public static final UnsupportedOperationAdapter INSTANCE = new UnsupportedOperationAdapter();
  
  static
  {
    Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
  }
  
  @Override
  public final void encode(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
