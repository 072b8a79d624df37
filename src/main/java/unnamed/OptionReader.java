package unnamed;

import java.util.Map;

/**
 * Reads options passed from JavaScript; a missing option reads as UNSET.
 */
public final class OptionReader {
    public static final UnsetSentinel UNSET = new UnsetSentinel();

    private OptionReader() {
    }

    public static Object get(Map options, String key) {
        return options.containsKey(key) ? options.get(key) : UNSET;
    }
}
