package unnamed;

import android.icu.text.NumberingSystem;
import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Arrays;

/**
 * Normalizes and checks Unicode extension values ("nu", "co", "ca", "hc", "kn", "kf").
 */
public final class ValueCoercer {
    private ValueCoercer() {
    }

    /** Booleans become "true"/"false"; "yes" becomes "true" (its canonical form); others are kept. */
    public static Object coerce(Object value, String key) {
        if (value instanceof Boolean) {
            return value.toString();
        }
        if ("yes".equals(value)) {
            return "true";
        }
        return value;
    }

    /** Whether value is a supported value of keyword key for locale. */
    public static boolean isValid(String key, String value, LocaleData locale) {
        switch (key) {
            case "nu":
                return Arrays.asList(NumberingSystem.getAvailableNames()).contains(value);
            case "co":
                return Arrays.asList(android.icu.text.Collator.getKeywordValuesForLocale("collation", locale.locale, false)).contains(value);
            case "ca":
                return Arrays.asList(Calendar.getKeywordValuesForLocale("calendar", locale.locale, false)).contains(value);
            case "hc":
                return Arrays.asList("h11", "h12", "h23", "h24").contains(value);
            case "kn":
                return Arrays.asList("true", "false").contains(value);
            case "kf":
                return Arrays.asList("upper", "lower", "false").contains(value);
            default:
                return true;
        }
    }
}
