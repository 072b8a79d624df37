/*
 * Declares three constants, DEFAULT, SIGNED and FIXED, with no fields or methods.
 */
package unnamed;

	public enum SignPolicy {
		DEFAULT,
		SIGNED,
		FIXED
	}
