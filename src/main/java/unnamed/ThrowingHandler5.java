/*
 * Provides a shared Encoder whose encode always throws the unsupported error for the message. It
 * also registers a factory when the class loads.
 */
package unnamed;

public final class ThrowingHandler5 implements Encoder {

	public static final ThrowingHandler5 INSTANCE = new ThrowingHandler5();
	
	@Override
	public void encode(Object message, Object params) {
		throw Errors.unsupported(message);
	}
	
	// Evaluated once when the class is loaded.
	static {
		Class<Marker2> arity1Annotation = Marker2.class;
		Class<Marker2> arity2Annotation = Marker2.class;
	
		// Wraps a ServiceFactory in three Marker2 bindings, with indices 2 and 3 on the outer two,
		// before registering it.
		Registry.register(Registry.bind(Marker2.class,
			Registry.withIndex(Registry.bind(arity2Annotation,
				Registry.withIndex(Registry.bind(arity1Annotation, new ServiceFactory(1)), 2)), 3)));
	}

}
