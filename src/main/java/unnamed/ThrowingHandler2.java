package unnamed;

public final class ThrowingHandler2 implements ThrowingBiConsumer4 {
    public static final ThrowingHandler2 INSTANCE = new ThrowingHandler2();

    static {
        Class<Marker2> markerClass = Marker2.class;
        // Runs once at class load, after INSTANCE is created. Marker2 is bound seven times,
        // wrapped with indexes 2 through 7.
        Registry.finish(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, Registry.withIndex(Registry.bind(markerClass, new IncompleteChunkHandler2(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        // Always throws and never returns normally; obj2 is ignored.
        throw Errors.createError(obj);
    }
}
