package unnamed;

public final class ThrowingCallHandler implements ThrowingBiConsumer {
    public static final ThrowingCallHandler INSTANCE = new ThrowingCallHandler();

    static {
        Class<TagType> tagClass = TagType.class;
        // On class load, registers TagType with two nested tag layers, 1 then 2.
        PropertyChains.register(PropertyChains.attach(TagType.class, PropertyChains.withTag(PropertyChains.attach(tagClass, new TagValue(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // Always throws; the second argument is ignored.
        throw Errors.create(first);
    }
}
