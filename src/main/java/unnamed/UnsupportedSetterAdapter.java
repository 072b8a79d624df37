/*
 * Singleton Encoder whose encode never returns normally; it throws what Errors.unsupported builds.
 * Loading the class registers two nested Marker2 bindings around ServiceFactory(1), with index 2
 * applied between them.
 */
package unnamed;

public final class UnsupportedSetterAdapter
  implements Encoder
{
  public static final UnsupportedSetterAdapter INSTANCE = new UnsupportedSetterAdapter();
  
  static
  {
    Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
  }
  
  @Override
  public final void encode(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
