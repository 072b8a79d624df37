package unnamed;

public final class UnsupportedGetterAdapter
  implements BiConsumerLike
{
  public static final UnsupportedGetterAdapter INSTANCE = new UnsupportedGetterAdapter();
  
  static
  {
    TypeTokens.build(TypeTokens.ofAnnotated(TypeMarker.class, new Arity(1)));
  }
  
  /**
   * Always throws, using the first argument; the second argument is never read.
   */
  @Override
  public final void accept(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
