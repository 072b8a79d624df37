package unnamed;

/**
 * A refused back-end request: the HTTP status and the error code from the reply body. One type for
 * both clients (ApiClient, RegisterApiClient); ApiException2, RegisterApiException and
 * HttpStatusException were other names of it. status/statusCode and code/errorCode are the same
 * values under the names callers read. Unchecked: both clients throw it from calls that declare
 * nothing, and callers catch it where they need the status.
 */
public final class ApiException extends RuntimeException {
    public final int status;
    public final int statusCode;
    public final String code;
    public final String errorCode;
    /** The reply's human-readable "message" field, or null when the reply had none. */
    public final String serverMessage;

    public ApiException(int status, String code) {
        this(status, code, null);
    }

    /** getMessage() is the server's message when it sent one, else the error code. */
    public ApiException(int status, String code, String serverMessage) {
        super(serverMessage != null && !serverMessage.isEmpty() ? serverMessage : code);
        this.status = status;
        this.statusCode = status;
        this.code = code;
        this.errorCode = code;
        this.serverMessage = serverMessage;
    }
}
