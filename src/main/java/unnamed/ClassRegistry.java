package unnamed;

/**
 * Registers one nested Marker2 entry when the class loads. encode never returns normally; it
 * throws what Errors.unsupported gives.
 */
public final class ClassRegistry implements Encoder {
    public static final ClassRegistry INSTANCE = new ClassRegistry();

    static {
        Class<Marker2> fieldType1 = Marker2.class;
        Class<Marker2> fieldType2 = Marker2.class;
        Class<Marker2> fieldType3 = Marker2.class;
        Class<Marker2> fieldType4 = Marker2.class;
        Class<Marker2> fieldType5 = Marker2.class;
        Class<Marker2> fieldType6 = Marker2.class;
        Class<Marker2> fieldType7 = Marker2.class;
        Class<Marker2> fieldType8 = Marker2.class;
        Class<Marker2> fieldType9 = Marker2.class;
        Class<Marker2> fieldType10 = Marker2.class;
        Class<Marker2> fieldType11 = Marker2.class;
        Class<Marker2> fieldType12 = Marker2.class;
        Class<Marker2> fieldType13 = Marker2.class;
        // Built inside out. The innermost wrap holds ServiceFactory(1), and each outer wrap is tagged 2
        // up to 14. The outermost Marker2 wrap is what gets registered, so changing the
        // nesting order changes every tag's position.
        Registry.register(Registry.bind(Marker2.class,
                Registry.withIndex(Registry.bind(fieldType13,
                Registry.withIndex(Registry.bind(fieldType12,
                Registry.withIndex(Registry.bind(fieldType11,
                Registry.withIndex(Registry.bind(fieldType10,
                Registry.withIndex(Registry.bind(fieldType9,
                Registry.withIndex(Registry.bind(fieldType8,
                Registry.withIndex(Registry.bind(fieldType7,
                Registry.withIndex(Registry.bind(fieldType6,
                Registry.withIndex(Registry.bind(fieldType5,
                Registry.withIndex(Registry.bind(fieldType4,
                Registry.withIndex(Registry.bind(fieldType3,
                Registry.withIndex(Registry.bind(fieldType2,
                Registry.withIndex(Registry.bind(fieldType1, new ServiceFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)), 9)), 10)), 11)), 12)), 13)), 14)));
    }

    @Override
    public final void encode(Object value, Object output) {
        throw Errors.unsupported(value);
    }
}
