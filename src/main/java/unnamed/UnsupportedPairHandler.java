package unnamed;

public final class UnsupportedPairHandler implements ThrowingBiConsumer4 {
	public static final UnsupportedPairHandler INSTANCE = new UnsupportedPairHandler();
	static {
		Registry.register(Registry.forType(JsonTarget.class, Registry.withLevel(Registry.forType(JsonTarget.class, Registry.withLevel(Registry.forType(JsonTarget.class, new ArityHelper(1)), 2)), 3)));
	}
	/**
	 * Every call throws a failure built from the first argument, and the second argument is
	 * ignored.
	 */
	@Override public final void accept(final Object obj, final Object obj2) {
		throw Errors.failure(obj);
	}
}
