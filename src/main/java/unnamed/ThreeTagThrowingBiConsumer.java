package unnamed;

/**
 * Stateless consumer whose accept always throws; loading the class registers a descriptor nested
 * with tags 2 and 3.
 */
public final class ThreeTagThrowingBiConsumer implements BiConsumerLike {
  public static final ThreeTagThrowingBiConsumer INSTANCE = new ThreeTagThrowingBiConsumer();

  static {
    DescriptorBuilders.register(DescriptorBuilders.withType(AnnotatedType.class,
        DescriptorBuilders.withTag(DescriptorBuilders.withType(AnnotatedType.class,
            DescriptorBuilders.withTag(DescriptorBuilders.withType(AnnotatedType.class, new Arity(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object value, Object context) {
    throw ExceptionFactory.unsupported(value);
  }
}
