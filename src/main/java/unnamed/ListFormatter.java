package unnamed;

/**
 * Joins items into one line for logs. separator and prefix fall back to ", " and "" when null,
 * e.g. format([a, b], null, null, 63) gives "a, b".
 */
public abstract class ListFormatter {
    public static String format(Iterable items, CharSequence separator, CharSequence prefix, int defaults) {
        CharSequence sep = separator != null ? separator : ", ";
        StringBuilder sb = new StringBuilder(prefix != null ? prefix : "");
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(sep);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
