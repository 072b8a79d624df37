package unnamed;

/**
 * Every encode call throws with the given object.
 */
public final class ThrowingEncoder implements ThrowingBiConsumer4 {
    public static final ThrowingEncoder CONFIG = new ThrowingEncoder();

    static {
        Class<ProtoField> type = ProtoField.class;
        // The built descriptor is not kept.
        FieldDescriptors.build(FieldDescriptors.annotate(ProtoField.class,
                FieldDescriptors.withTag(FieldDescriptors.annotate(type, new ProtoFieldValue(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw Errors.unexpected(obj);
    }
}
