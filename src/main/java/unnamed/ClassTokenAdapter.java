/*
 * Singleton Encoder whose encode never returns normally; it throws what Errors.unsupported builds
 * from the first argument. Loading the class runs a static registration with Registry.
 */
package unnamed;

public final class ClassTokenAdapter
  implements Encoder
{
  public static final ClassTokenAdapter INSTANCE = new ClassTokenAdapter();
  
  static
  {
    // Four bind calls on Marker2 are nested around one ServiceFactory(1), with indices 2, 3 and 4
    // applied in turn between them.
    Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)), 4)));
  }
  
  @Override
  public final void encode(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
