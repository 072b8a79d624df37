package unnamed;

public final class UnsupportedSetterAdapter
  implements BiConsumerLike
{
  public static final UnsupportedSetterAdapter INSTANCE = new UnsupportedSetterAdapter();
  
  static
  {
    TypeTokens.build(TypeTokens.ofAnnotated(TypeMarker.class, TypeTokens.nestedAnnotated(TypeTokens.ofAnnotated(TypeMarker.class, new Arity(1)), 2)));
  }
  
  /**
   * Always throws an unsupported-operation error built from the first argument; the second is
   * ignored.
   */
  @Override
  public final void accept(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
