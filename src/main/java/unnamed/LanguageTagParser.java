package unnamed;

import java.util.Locale;

public abstract class LanguageTagParser {
    /** Parses a BCP-47 tag such as "en-US" or "lo-LA". */
    public static Locale forLanguageTag(String tag) {
        return Locale.forLanguageTag(tag);
    }
}
