/*
 * Wrapper around a platform locale list built from a comma-separated string of language tags, with
 * a shared EMPTY instance. Size, get, hashCode and toString all pass through to the wrapped list.
 */
package unnamed;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY =
            new LocaleListCompat(new LocaleListWrapper(LocaleListHelper.createLocaleList()));

    public final LocaleListWrapper wrapper;

    public LocaleListCompat(LocaleListWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public static LocaleListCompat forLanguageTags(String languageTags) {
        // Null or empty input returns the shared EMPTY instance instead of a new object.
        if (languageTags == null || languageTags.isEmpty()) {
            return EMPTY;
        } else {
            // The -1 limit keeps empty pieces: "en,,fr" gives three tags with an empty middle one,
            // and each tag is parsed by LanguageTagParser.
            final String[] tags = languageTags.split(",", -1);
            final Locale[] localeList = new Locale[tags.length];
            for (int i = 0; i < localeList.length; i++) {
                localeList[i] = LanguageTagParser.forLanguageTag(tags[i]);
            }
            return new LocaleListCompat(new LocaleListWrapper(LocaleListHelper.createLocaleList(localeList)));
        }
    }

    public final Locale get(int index) {
        return wrapper.localeList.get(index);
    }

    public final int size() {
        return wrapper.localeList.size();
    }

    @Override
    public final boolean equals(Object other) {
        // Equality compares wrappers, while hashCode uses the inner list.
        return other instanceof LocaleListCompat &&
                wrapper.equals(((LocaleListCompat) other).wrapper);
    }

    @Override
    public final int hashCode() {
        return wrapper.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return wrapper.localeList.toString();
    }
}
