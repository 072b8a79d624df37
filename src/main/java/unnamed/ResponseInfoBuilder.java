package unnamed;

/**
 * A copy of a response whose parts can be replaced before build (HttpResponseInfo.newBuilder).
 */
public final class ResponseInfoBuilder {
    public ZeroFactory request;
    public int code;
    public String message;
    public ResponseHeaders headers;
    public ResponseContent body;

    public ResponseInfoBuilder(HttpResponseInfo response) {
        this.request = response.request;
        this.code = response.code;
        this.message = response.message;
        this.headers = response.headers;
        this.body = response.body;
    }

    public HttpResponseInfo build() {
        return new HttpResponseInfo(request, code, message, headers, body);
    }
}
