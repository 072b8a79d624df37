package unnamed;

public final class ThrowingHandler5 implements BiConsumerLike {

	public static final ThrowingHandler5 INSTANCE = new ThrowingHandler5();
	
	@Override
	public void accept(Object message, Object params) {
		// Every call throws; this handler never completes normally.
		throw Errors.unsupported(message);
	}
	
	// Evaluated once when the class is loaded.
	static {
		Class<AnnotatedType5> arity1Annotation = AnnotatedType5.class;
		Class<AnnotatedType5> arity2Annotation = AnnotatedType5.class;
	
		// Runs once at class load. The nesting attaches arity 1, then index 2, then index 3.
		Registry.build(Registry.attach(AnnotatedType5.class,
			Registry.withIndex(Registry.attach(arity2Annotation,
				Registry.withIndex(Registry.attach(arity1Annotation, new Arity(1)), 2)), 3)));
	}

}
