package unnamed;

public abstract class TextSearch {
    /**
     * The last index of c in text at or before startIndex, or -1. defaults bit 2 means startIndex
     * is not given (search from the end); bit 4 means case-sensitive (the only mode here).
     */
    public static int lastIndexOf(String text, char c, int startIndex, int defaults) {
        if ((defaults & 2) != 0) {
            startIndex = text.length() - 1;
        }
        return text.lastIndexOf(c, startIndex);
    }
}
