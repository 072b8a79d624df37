package unnamed;

	public final class ClassRegistration implements BiConsumerLike {
		public static final ClassRegistration INSTANCE = new ClassRegistration();

		static {
			Class cls = FieldMarker.class;
			Registrations.register(Registrations.bind(FieldMarker.class, Registrations.withTag(Registrations.bind(cls, Registrations.withTag(Registrations.bind(cls, new IntArgFactory(1)), 2)), 3)));
		}

		@Override
		public final void accept(Object obj, Object obj2) {
			throw Errors.unsupported(obj);
		}
	}
