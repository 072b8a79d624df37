package unnamed;

public final class SingleFieldMapThrower implements PairConsumer {
    public static final SingleFieldMapThrower INSTANCE = new SingleFieldMapThrower();

    static {
        // The single field binding is sealed once, during class initialisation.
        Registry.seal(Registry.bindField(FieldMarker.class, new ServiceFactory(1)));
    }

    @Override
    public final void invoke(Object p1, Object p2) {
        // Every call throws, using the first argument.
        throw Errors.unexpected(p1);
    }
}
