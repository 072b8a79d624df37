package unnamed;

/** Static string search helpers. */
public abstract class StringFormat {
    /**
     * Index of the first other in text at or after startIndex, or -1; the match is exact. flags
     * marks defaulted arguments: with bit 1 (value 2) set, startIndex is taken as 0.
     */
    public static int indexOf(String text, String other, int startIndex, int flags) {
        if ((flags & 2) != 0) {
            startIndex = 0;
        }
        return text.indexOf(other, startIndex);
    }

    public static boolean contains(String text, String other) {
        return text.indexOf(other) >= 0;
    }

    /** Like indexOf for a single character. */
    public static int indexOf(String text, char ch, int startIndex, int flags) {
        if ((flags & 2) != 0) {
            startIndex = 0;
        }
        return text.indexOf(ch, startIndex);
    }

    public static boolean contains(String text, char ch) {
        return text.indexOf(ch) >= 0;
    }

    /** text without its last n characters ("" when n covers it all); n must not be negative. */
    public static String dropLast(int n, String text) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        return text.substring(0, Math.max(text.length() - n, 0));
    }
}
