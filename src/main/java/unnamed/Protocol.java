package unnamed;

/** An HTTP protocol version, named as in ALPN ("http/1.1"). */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1");

    public final String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return protocol;
    }
}
