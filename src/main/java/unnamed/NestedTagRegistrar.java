package unnamed;

public final class NestedTagRegistrar implements BiConsumerLike {
    public static final NestedTagRegistrar INSTANCE = new NestedTagRegistrar();

    static {
        Class<NestedTag> innerType = NestedTag.class;
        Class<NestedTag> middleType = NestedTag.class;
        FieldDescriptors.build(FieldDescriptors.withProperty(NestedTag.class,
                FieldDescriptors.withTag(FieldDescriptors.withProperty(middleType,
                        FieldDescriptors.withTag(FieldDescriptors.withProperty(innerType, new NestedTagValue(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object value, Object context) {
        // Every call throws; no value is ever handled.
        throw Errors.unsupported(value);
    }
}
