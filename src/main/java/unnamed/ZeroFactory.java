package unnamed;

/**
 * An HTTP request as its response remembers it: the URL (a HexDigits) and the method (a String).
 */
public final class ZeroFactory {
    public final Object url;
    public final Object method;

    public ZeroFactory(HexDigits url, String method) {
        this.url = url;
        this.method = method;
    }
}
