/*
 * Wraps a Status. The message is its code, then ": ", then its message, or an empty string when
 * that is null.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

	public class StatusException extends Exception {
		public final Status status;

		public StatusException(Status status) {
			super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
			this.status = status;
		}
	}
