package unnamed;

import android.icu.util.ULocale;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Which locales the platform formats, and picking the best of them for requested locales.
 */
public final class LocaleSupport {
    private LocaleSupport() {
    }

    /** Language tags of all locales the platform supports. */
    public static String[] supported() {
        ULocale[] locales = ULocale.getAvailableLocales();
        String[] tags = new String[locales.length];
        for (int i = 0; i < locales.length; i++) {
            tags[i] = locales[i].toLanguageTag();
        }
        return tags;
    }

    /**
     * The longest supported prefix of tag, cutting subtags from the end ("de-CH-1996" tries
     * "de-CH" then "de"); "" when none is supported. A single-letter subtag is cut together with
     * the subtag after it.
     */
    public static String bestMatch(String tag, String[] available) {
        HashSet<String> supported = new HashSet<>(Arrays.asList(available));
        String candidate = tag;
        while (true) {
            if (supported.contains(candidate)) {
                return candidate;
            }
            int pos = candidate.lastIndexOf('-');
            if (pos < 0) {
                return "";
            }
            if (pos >= 2 && candidate.charAt(pos - 2) == '-') {
                pos -= 2;
            }
            candidate = candidate.substring(0, pos);
        }
    }

    /**
     * The best supported locale for the requested ones (ICU's language matching), with the
     * keywords of the requested locale it came from; the default locale when none fits.
     */
    public static LocaleHolder matchAll(String[] requested) {
        LocaleHolder result = new LocaleHolder(LocaleHolder.KIND_LOCALE_MATCH);
        ULocale[] candidates = new ULocale[requested.length];
        for (int i = 0; i < requested.length; i++) {
            candidates[i] = LocaleParser.parse(requested[i]).locale;
        }
        boolean[] fellBack = new boolean[1];
        ULocale[] bases = new ULocale[candidates.length];
        for (int i = 0; i < candidates.length; i++) {
            bases[i] = new ULocale.Builder().setLocale(candidates[i]).clearExtensions().build();
        }
        ULocale match = ULocale.acceptLanguage(bases, ULocale.getAvailableLocales(), fellBack);
        if (match == null || fellBack[0]) {
            result.locale = new LocaleData(ULocale.getDefault(ULocale.Category.FORMAT));
            return result;
        }
        result.locale = new LocaleData(match);
        for (int i = 0; i < bases.length; i++) {
            if (bases[i].getLanguage().equals(match.getLanguage())) {
                result.matched = new LocaleData(candidates[i]).keywords();
                break;
            }
        }
        return result;
    }
}
