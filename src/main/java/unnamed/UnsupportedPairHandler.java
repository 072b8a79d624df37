/*
 * Encoder whose encode always ends by throwing; class loading registers nested Marker2 bindings
 * with Registry.
 */
package unnamed;

public final class UnsupportedPairHandler implements Encoder {
	public static final UnsupportedPairHandler INSTANCE = new UnsupportedPairHandler();
	static {
		Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(Marker2.class, new ServiceFactory(1)), 2)), 3)));
	}
	/**
	 * The second argument is unused; the thrown value is built from the first.
	 */
	@Override public final void encode(final Object obj, final Object obj2) {
		throw Errors.failure(obj);
	}
}
