package unnamed;

/**
 * encode always throws the failure built from p0 and ignores p1. Loading the class registers a
 * binding.
 */
public final class FlowErrorThrower implements Encoder
{
    public static final FlowErrorThrower INSTANCE;
    
    @Override
    public final void encode(final Object p0, final Object p1) {
        throw Errors.failure(p0);
    }
    
    static {
        INSTANCE = new FlowErrorThrower();
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }
}
