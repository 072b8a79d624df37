package unnamed;

public abstract class StringUtil2 {
    /** True when text begins with prefix; with ignoreCase, letters match regardless of case. */
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.startsWith(prefix);
        }
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
