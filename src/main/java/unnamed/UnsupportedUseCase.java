/*
 * Value object wrapping one use-case reference. Two instances are equal when their references are
 * equal, and hashCode is the reference's, so they agree as map keys. toString prints the reference
 * in a named form.
 */
package unnamed;

	public final class UnsupportedUseCase implements UnsupportedUseCaseContract {
		public final UseCaseRef unsupportedUseCase;

		public UnsupportedUseCase(UseCaseRef useCaseRef) {
			this.unsupportedUseCase = useCaseRef;
		}

		@Override // java.lang.Object
		public final boolean equals(Object obj) {
			if (this != obj) {
				return (obj instanceof UnsupportedUseCase) && this.unsupportedUseCase.equals(((UnsupportedUseCase) obj).unsupportedUseCase);
			}
			return true;
		}

		@Override // java.lang.Object
		public final int hashCode() {
			return this.unsupportedUseCase.hashCode();
		}

		@Override // java.lang.Object
		public final String toString() {
			return "UnsupportedUseCase(unsupportedUseCase=" + this.unsupportedUseCase + ")";
		}
	}
