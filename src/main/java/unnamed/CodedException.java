/*
 * Checked exception that carries an ErrorInfo alongside its message, in a public final field.
 */
package unnamed;

public final class CodedException extends Exception {
	public final ErrorInfo errorInfo;

	public CodedException(String message, ErrorInfo errorInfo) {
		super(message);
		this.errorInfo = errorInfo;
	}
}
