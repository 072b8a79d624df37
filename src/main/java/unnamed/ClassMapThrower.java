package unnamed;

public final class ClassMapThrower implements PairConsumer {
    public static final ClassMapThrower INSTANCE = new ClassMapThrower();

    static {
        // The registry chain is built and sealed once, during class initialisation.
        Registry.seal(Registry.bindClass(ClassMarker.class, Registry.nestClass(Registry.bindClass(ClassMarker.class, Registry.nestClass(Registry.bindClass(ClassMarker.class, Registry.nestClass(Registry.bindClass(ClassMarker.class, Registry.nestClass(Registry.bindClass(ClassMarker.class, new Arity(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void invoke(Object p1, Object p2) {
        // Every call throws, using the first argument.
        throw Errors.unexpected(p1);
    }
}
