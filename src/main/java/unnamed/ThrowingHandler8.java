package unnamed;

/** Handler that always throws for the given value. */
public final class ThrowingHandler8 implements PairConsumer {
    public static final ThrowingHandler8 INSTANCE = new ThrowingHandler8();

    static {
        // Runs once at class initialisation, after INSTANCE is created.
        Registry.seal(Registry.bind(MarkerKey.class,
                Registry.chain(Registry.bind(MarkerKey.class,
                        Registry.chain(Registry.bind(MarkerKey.class, new IndexedEntry(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object message, Object value) {
        // The value is ignored; this never returns normally.
        throw Errors.toFailure(message);
    }
}
