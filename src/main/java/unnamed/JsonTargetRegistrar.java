package unnamed;

public final class JsonTargetRegistrar implements BiConsumerLike {
    public static final JsonTargetRegistrar INSTANCE = new JsonTargetRegistrar();

    static {
        // JsonTarget is bound with ArityHelper(1), wrapped with helper index 2, and the result is
        // sealed.
        Class cls = JsonTarget.class;
        Registry.seal(Registry.bindHelper(cls, Registry.withHelperIndex(Registry.bindHelper(cls, new ArityHelper(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Errors.create(first);
    }
}
