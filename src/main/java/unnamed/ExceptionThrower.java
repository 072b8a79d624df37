/*
 * An encoder that never returns: encode throws whatever Errors.create builds from its first
 * argument and ignores the second.
 */
package unnamed;

public final class ExceptionThrower implements Encoder
{
    public static final ExceptionThrower INSTANCE;
    
    static {
        INSTANCE = new ExceptionThrower();
        Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
    }
    
    @Override
    public final void encode(final Object o, final Object o2) {
        throw Errors.create(o);
    }
}
