/*
 * Singleton Encoder whose encode never returns normally; it throws what Errors.unsupported builds.
 * Loading the class registers a single Marker2 binding around ServiceFactory(1).
 */
package unnamed;

public final class UnsupportedGetterAdapter
  implements Encoder
{
  public static final UnsupportedGetterAdapter INSTANCE = new UnsupportedGetterAdapter();
  
  static
  {
    Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
  }
  
  @Override
  public final void encode(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
