package unnamed;

public final class RethrowingAction implements ThrowingBiConsumer4 {

    public static final RethrowingAction INSTANCE = new RethrowingAction();

    static {
        Registry.register(Registry.add(JsonTarget.class, Registry.wrap(Registry.add(JsonTarget.class, new ArityHelper(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Ignores the second argument and always throws the error built from the first.
        throw Errors.create(obj);
    }
}
