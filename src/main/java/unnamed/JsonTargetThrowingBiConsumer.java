package unnamed;

/**
 * Consumer whose accept always throws; loading the class registers a JSON descriptor for
 * JsonTarget nested with tags 2 and 3.
 */
public final class JsonTargetThrowingBiConsumer implements BiConsumerLike {
  public static final JsonTargetThrowingBiConsumer INSTANCE = new JsonTargetThrowingBiConsumer();

  static {
    DescriptorBuilders.register(DescriptorBuilders.withJsonType(JsonTarget.class,
        DescriptorBuilders.withJsonTag(DescriptorBuilders.withJsonType(JsonTarget.class,
            DescriptorBuilders.withJsonTag(DescriptorBuilders.withJsonType(JsonTarget.class, new ArityHelper(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object value, Object context) {
    throw ExceptionFactory.unsupported(value);
  }
}
