package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP headers in the order received; a name may repeat. Names compare case-insensitively.
 */
public final class ResponseHeaders {
    /** Names at even indexes, each followed by its value. */
    public final List<String> namesAndValues;

    public ResponseHeaders(List<String> namesAndValues) {
        this.namesAndValues = new ArrayList<>(namesAndValues);
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    /** The last value of name, or null. */
    public String get(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }
}
