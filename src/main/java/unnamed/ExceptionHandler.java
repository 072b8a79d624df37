package unnamed;

public final class ExceptionHandler implements ThrowingBiConsumer4 {
    public static final ExceptionHandler INSTANCE = new ExceptionHandler();

    static {
        Registry.register(Registry.entry(u42.class, new Arity(1)));
    }

    @Override // unnamed.ThrowingBiConsumer4
    public final void accept(Object obj, Object obj2) {
        throw Errors.toError(obj);
    }
}
