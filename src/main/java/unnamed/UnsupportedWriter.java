package unnamed;

/**
 * Stateless writer whose only operation always throws; the static block registers a type chain
 * once, at class load.
 */
public final class UnsupportedWriter implements ThrowingBiConsumer4 {

  public static final UnsupportedWriter INSTANCE = new UnsupportedWriter();

  // Builds the nested element chain for tags 1 to 15 and registers it.
  static {
    Class<ChainElement> type = ChainElement.class;
    // The innermost element is ChainRoot(1); each enclosing link gets the next tag, 2 through 15,
    // and the outermost link is registered untagged.
    TypeChain.register(TypeChain.link(ChainElement.class,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        TypeChain.tag(TypeChain.link(type,
        new ChainRoot(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
  }

  @Override
  public void unsupported(Object object, Object value) {
    // Only object goes into the error; value is ignored.
    throw Errors.unexpected(object);
  }
}
