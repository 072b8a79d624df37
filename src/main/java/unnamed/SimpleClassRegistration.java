package unnamed;

	public final class SimpleClassRegistration implements BiConsumerLike {
		public static final SimpleClassRegistration INSTANCE = new SimpleClassRegistration();

		static {
			// A single binding is registered at class load. accept always throws.
			Registrations.register(Registrations.bind(FieldMarker.class, new IntArgFactory(1)));
		}

		@Override
		public final void accept(Object obj, Object obj2) {
			throw Errors.unsupported(obj);
		}
	}
