package unnamed;

public final class ThrowingBiConsumer2 implements ThrowingBiConsumer4 {
	public static final ThrowingBiConsumer2 INSTANCE = new ThrowingBiConsumer2();

	@Override
	public void accept(Object thiz, Object value) {
		// accept never returns normally; every call throws the error built from thiz.
		throw Errors.create(thiz);
	}

	// Registers Marker2 when this class is initialized; the result is not kept.
	static {
		Class<Marker2> cls = Marker2.class;
		Registry.register(Registry.lookup(Marker2.class, Registry.indexed(Registry.lookup(cls, new ServiceFactory(1)), 2)));
	}
}
