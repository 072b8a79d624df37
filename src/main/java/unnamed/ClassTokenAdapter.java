package unnamed;

public final class ClassTokenAdapter
  implements BiConsumerLike
{
  public static final ClassTokenAdapter INSTANCE = new ClassTokenAdapter();
  
  static
  {
    TypeTokens.build(TypeTokens.ofAnnotated(TypeMarker.class, TypeTokens.nestedAnnotated(TypeTokens.ofAnnotated(TypeMarker.class, TypeTokens.nestedAnnotated(TypeTokens.ofAnnotated(TypeMarker.class, TypeTokens.nestedAnnotated(TypeTokens.ofAnnotated(TypeMarker.class, new Arity(1)), 2)), 3)), 4)));
  }
  
  /**
   * Always throws, using the first argument. The static block's registration runs once, when the
   * class loads.
   */
  @Override
  public final void accept(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
