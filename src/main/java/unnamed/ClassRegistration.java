/*
 * Registers Marker2 bindings at class load, nesting a ServiceFactory(1) binding under indexes 2
 * and then 3. encode always throws via Errors.unsupported.
 */
package unnamed;

	public final class ClassRegistration implements Encoder {
		public static final ClassRegistration INSTANCE = new ClassRegistration();

		static {
			Class cls = Marker2.class;
			Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(cls, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)), 3)));
		}

		@Override
		public final void encode(Object obj, Object obj2) {
			throw Errors.unsupported(obj);
		}
	}
