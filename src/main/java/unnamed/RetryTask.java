package unnamed;

/** A parsed HTTP response status line: protocol, three-digit code and message ("OK"). */
public final class RetryTask {
    public final Protocol protocol;
    public final int code;
    public final String message;

    public RetryTask(Protocol protocol, int code, String message) {
        protocol.getClass();
        message.getClass();
        this.protocol = protocol;
        this.code = code;
        this.message = message;
    }

    /** The status line again: "HTTP/1.1 200 OK"; HTTP/1.0 prints as "HTTP/1.0". */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
        result.append(' ').append(code);
        result.append(' ').append(message);
        return result.toString();
    }
}
