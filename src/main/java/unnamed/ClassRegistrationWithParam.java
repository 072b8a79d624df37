/*
 * Registers, at class load, a Marker2 binding that wraps a ServiceFactory(1) binding at index 2.
 * encode always throws via Errors.unsupported.
 */
package unnamed;

	public final class ClassRegistrationWithParam implements Encoder {
		public static final ClassRegistrationWithParam INSTANCE = new ClassRegistrationWithParam();

		static {
			Class cls = Marker2.class;
			Registry.register(Registry.bind(Marker2.class, Registry.withIndex(Registry.bind(cls, new ServiceFactory(1)), 2)));
		}

		@Override
		public final void encode(Object obj, Object obj2) {
			throw Errors.unsupported(obj);
		}
	}
