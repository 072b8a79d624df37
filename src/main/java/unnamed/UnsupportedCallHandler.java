package unnamed;

public final class UnsupportedCallHandler implements ThrowingBiConsumer {
    public static final UnsupportedCallHandler INSTANCE = new UnsupportedCallHandler();

    static {
        // On class load, registers TagType with three nested tag layers: 1 innermost, then 2, then
        // 3.
        Class<TagType> tagClass = TagType.class;
        Class<TagType> innerTagClass = TagType.class;
        PropertyChains.register(PropertyChains.attach(TagType.class, PropertyChains.withTag(PropertyChains.attach(innerTagClass, PropertyChains.withTag(PropertyChains.attach(tagClass, new TagValue(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // Always throws; the second argument is never read.
        throw Errors.create(first);
    }
}
