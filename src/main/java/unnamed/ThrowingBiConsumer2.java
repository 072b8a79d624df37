package unnamed;

public final class ThrowingBiConsumer2 implements Encoder {
	public static final ThrowingBiConsumer2 INSTANCE = new ThrowingBiConsumer2();

	@Override
	public void encode(Object thiz, Object value) {
		// encode never returns normally; every call throws the error built from thiz.
		throw Errors.create(thiz);
	}

	// Registers Marker2 when this class is initialized; the result is not kept.
	static {
		Class<Marker2> cls = Marker2.class;
		Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)));
	}
}
