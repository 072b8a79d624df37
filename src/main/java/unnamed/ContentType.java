package unnamed;

import java.util.regex.Pattern;

/**
 * A media type such as "text/plain; charset=utf-8": type, subtype and the charset parameter (null
 * when absent).
 */
public final class ContentType {
    /** type/subtype: each a run of token characters. */
    public static final Pattern PATTERN = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");
    /** One ";name=value" parameter; the value may be a token or a quoted string. */
    public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)=(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)|\"([^\"]*)\"))?");

    public final String value;
    public final String type;
    public final String subtype;
    public final String charset;

    public ContentType(String value, String type, String subtype, String charset) {
        this.value = value;
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    @Override
    public String toString() {
        return value;
    }
}
