package unnamed;

import android.icu.util.ULocale;

/**
 * Parses BCP 47 language tags.
 */
public final class LocaleParser {
    private LocaleParser() {
    }

    /** The locale of tag; a tag that is not valid BCP 47 throws IllegalArgumentException. */
    public static LocaleData parse(String tag) {
        try {
            return new LocaleData(new ULocale.Builder().setLanguageTag(tag).build());
        } catch (android.icu.util.IllformedLocaleException e) {
            throw new IllegalArgumentException("Incorrect locale information provided: " + tag, e);
        }
    }
}
