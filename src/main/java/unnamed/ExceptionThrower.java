package unnamed;

public final class ExceptionThrower implements BiCallback
{
    public static final ExceptionThrower INSTANCE;
    
    static {
        INSTANCE = new ExceptionThrower();
        Registry.register(Registry.bind(MarkerType.class, new KeyFactory(1)));
    }
    
    @Override
    public final void accept(final Object o, final Object o2) {
        // Always throws, rethrowing the first argument unchecked; the second is ignored.
        throw ExceptionUtils.asUnchecked(o);
    }
}
