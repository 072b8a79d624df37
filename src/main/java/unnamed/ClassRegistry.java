package unnamed;

/**
 * Registers one nested FieldMarker entry when the class loads. encode never returns normally; it
 * throws what Errors.unsupported gives.
 */
public final class ClassRegistry implements EntryEncoder {
    public static final ClassRegistry INSTANCE = new ClassRegistry();

    static {
        Class<FieldMarker> fieldType1 = FieldMarker.class;
        Class<FieldMarker> fieldType2 = FieldMarker.class;
        Class<FieldMarker> fieldType3 = FieldMarker.class;
        Class<FieldMarker> fieldType4 = FieldMarker.class;
        Class<FieldMarker> fieldType5 = FieldMarker.class;
        Class<FieldMarker> fieldType6 = FieldMarker.class;
        Class<FieldMarker> fieldType7 = FieldMarker.class;
        Class<FieldMarker> fieldType8 = FieldMarker.class;
        Class<FieldMarker> fieldType9 = FieldMarker.class;
        Class<FieldMarker> fieldType10 = FieldMarker.class;
        Class<FieldMarker> fieldType11 = FieldMarker.class;
        Class<FieldMarker> fieldType12 = FieldMarker.class;
        Class<FieldMarker> fieldType13 = FieldMarker.class;
        // Built inside out. The innermost wrap holds FieldTag(1), and each outer wrap is tagged 2
        // up to 14. The outermost FieldMarker wrap is what gets registered, so changing the
        // nesting order changes every tag's position.
        Registry.register(Registry.wrap(FieldMarker.class,
                Registry.tagged(Registry.wrap(fieldType13,
                Registry.tagged(Registry.wrap(fieldType12,
                Registry.tagged(Registry.wrap(fieldType11,
                Registry.tagged(Registry.wrap(fieldType10,
                Registry.tagged(Registry.wrap(fieldType9,
                Registry.tagged(Registry.wrap(fieldType8,
                Registry.tagged(Registry.wrap(fieldType7,
                Registry.tagged(Registry.wrap(fieldType6,
                Registry.tagged(Registry.wrap(fieldType5,
                Registry.tagged(Registry.wrap(fieldType4,
                Registry.tagged(Registry.wrap(fieldType3,
                Registry.tagged(Registry.wrap(fieldType2,
                Registry.tagged(Registry.wrap(fieldType1, new FieldTag(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)), 9)), 10)), 11)), 12)), 13)), 14)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Errors.unsupported(value);
    }
}
