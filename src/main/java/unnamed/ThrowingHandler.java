package unnamed;

public final class ThrowingHandler implements Encoder {
    public static final ThrowingHandler INSTANCE = new ThrowingHandler();

    static {
        Registry.register(
                Registry.bind(Marker2.class, new ServiceFactory(1)));
    }

    /**
     * Always throws an error built from first. second is ignored, so encode never returns
     * normally.
     */
    @Override
    public final void encode(Object first, Object second) {
        throw Errors.unexpected(first);
    }
}
