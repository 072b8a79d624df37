package unnamed;

	public final class ClassRegistrationWithParam implements BiConsumerLike {
		public static final ClassRegistrationWithParam INSTANCE = new ClassRegistrationWithParam();

		static {
			Class cls = FieldMarker.class;
			Registrations.register(Registrations.bind(FieldMarker.class, Registrations.withTag(Registrations.bind(cls, new IntArgFactory(1)), 2)));
		}

		@Override
		public final void accept(Object obj, Object obj2) {
			throw Errors.unsupported(obj);
		}
	}
