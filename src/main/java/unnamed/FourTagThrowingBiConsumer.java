package unnamed;

/**
 * Stateless consumer whose accept always throws; loading the class registers a descriptor nested
 * with tags 2, 3 and 4.
 */
public final class FourTagThrowingBiConsumer implements BiConsumerLike {
  public static final FourTagThrowingBiConsumer INSTANCE = new FourTagThrowingBiConsumer();

  static {
    DescriptorBuilders.register(DescriptorBuilders.withType(AnnotatedType.class,
        DescriptorBuilders.withTag(DescriptorBuilders.withType(AnnotatedType.class,
            DescriptorBuilders.withTag(DescriptorBuilders.withType(AnnotatedType.class,
                DescriptorBuilders.withTag(DescriptorBuilders.withType(AnnotatedType.class, new Arity(1)), 2)), 3)), 4)));
  }

  @Override
  public final void accept(Object value, Object context) {
    throw ExceptionFactory.unsupported(value);
  }
}
