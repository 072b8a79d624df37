/*
 * Immutable binding holding two targets, a start and an end, set once at construction.
 */
package unnamed;

	public final class PairedBinding extends BindingBase {
		public final BindingTarget start;
		public final BindingTarget end;

		public PairedBinding(BindingTarget bindingTarget, BindingTarget bindingTarget2) {
			this.start = bindingTarget;
			this.end = bindingTarget2;
		}
	}
