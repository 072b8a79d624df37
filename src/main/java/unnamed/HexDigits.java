package unnamed;

/**
 * A URL as its text (value), and the upper-case hex digits used to percent-escape URL bytes.
 */
public final class HexDigits {
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public final String value;

    public HexDigits(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
