package unnamed;

	public final class SimpleClassRegistration implements Encoder {
		public static final SimpleClassRegistration INSTANCE = new SimpleClassRegistration();

		static {
			// A single binding is registered at class load. encode always throws.
			Registry.register(Registry.bind(Marker2.class, new ServiceFactory(1)));
		}

		@Override
		public final void encode(Object obj, Object obj2) {
			throw Errors.unsupported(obj);
		}
	}
