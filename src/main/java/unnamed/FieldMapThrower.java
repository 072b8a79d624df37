package unnamed;

public final class FieldMapThrower implements PairConsumer {
    public static final FieldMapThrower INSTANCE = new FieldMapThrower();

    static {
        // The nested field bindings are built and sealed once, during class initialisation.
        Registry.seal(Registry.bindField(FieldMarker.class, Registry.nestField(Registry.bindField(FieldMarker.class, Registry.nestField(Registry.bindField(FieldMarker.class, new ServiceFactory(1)), 2)), 3)));
    }

    @Override
    public final void invoke(Object obj, Object obj2) {
        // Every call throws, using the first argument.
        throw Errors.unexpected(obj);
    }
}
