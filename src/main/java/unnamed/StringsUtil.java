package unnamed;

/**
 * Null-safe string comparison.
 */
public final class StringsUtil {
    private StringsUtil() {
    }

    /** True when both are null, or equal ignoring case. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
