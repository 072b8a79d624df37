package unnamed;

public final class UnitRegistrarTwo implements BiConsumerLike {
    public static final UnitRegistrarTwo INSTANCE = new UnitRegistrarTwo();

    static {
        // Registers a FieldTag property descriptor with value 1.
        FieldDescriptors.build(FieldDescriptors.ofProperty(FieldTag.class, new FieldTagValue(1)));
    }

    @Override
    public final void handle(Object value, Object context) {
        // Every call throws.
        throw Errors.unsupported(value);
    }
}
