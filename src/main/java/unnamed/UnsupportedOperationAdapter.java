package unnamed;

/**
 * Every call throws an unsupported-operation error built from the first argument.
 */
public final class UnsupportedOperationAdapter
  implements BiConsumerLike
{
  public static final UnsupportedOperationAdapter INSTANCE = new UnsupportedOperationAdapter();
  
  static
  {
    TypeTokens.build(TypeTokens.of(Marker2.class, TypeTokens.nested(TypeTokens.of(Marker2.class, TypeTokens.nested(TypeTokens.of(Marker2.class, new ServiceFactory(1)), 2)), 3)));
  }
  
  /**
   * The second argument is ignored; nothing is ever stored.
   */
  @Override
  public final void accept(Object paramObject1, Object paramObject2)
  {
    throw Errors.unsupported(paramObject1);
  }
}
