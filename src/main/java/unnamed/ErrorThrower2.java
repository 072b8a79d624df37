package unnamed;

/**
 * encode always throws the failure built from its first argument and ignores the second.
 */
public final class ErrorThrower2 implements Encoder
{
    public static final ErrorThrower2 INSTANCE;
    
    @Override
    public final void encode(final Object p0, final Object p1) {
        throw Errors.failure(p0);
    }
    
    static {
        INSTANCE = new ErrorThrower2();
        Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)));
    }
}
