package unnamed;

/**
 * An HTTP response: the request it answers, its status code and message, headers and body (null
 * when it has none).
 */
public final class HttpResponseInfo {
    public final ZeroFactory request;
    public final int code;
    public final String message;
    public final ResponseHeaders headers;
    public final ResponseContent body;

    public HttpResponseInfo(ZeroFactory request, int code, String message, ResponseHeaders headers, ResponseContent body) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    /** A builder holding this response's parts, to build a changed copy. */
    public ResponseInfoBuilder newBuilder() {
        return new ResponseInfoBuilder(this);
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
