package unnamed;

import android.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A locale with its Unicode extension keywords (such as "nu" numbering or "co" collation).
 */
public final class LocaleData {
    public ULocale locale;

    public LocaleData(ULocale locale) {
        this.locale = locale;
    }

    /** Puts the locale in canonical form (for example deprecated codes replaced). */
    public void canonicalize() {
        locale = ULocale.createCanonical(locale.toString());
    }

    /** The Unicode extension keywords and their values. */
    public HashMap<String, String> keywords() {
        HashMap<String, String> keywords = new HashMap<>();
        Iterator<String> keys = locale.getUnicodeLocaleKeys().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            keywords.put(key, locale.getUnicodeLocaleType(key));
        }
        return keywords;
    }

    /** Sets keyword key to the values joined by "-"; a null or empty list removes it. */
    public void setKeyword(String key, ArrayList values) {
        StringBuilder joined = new StringBuilder();
        if (values == null) {
            values = new ArrayList();
        }
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('-');
            }
            joined.append(value);
        }
        ULocale.Builder builder = new ULocale.Builder().setLocale(locale);
        builder.setUnicodeLocaleKeyword(key, joined.length() == 0 ? null : joined.toString());
        locale = builder.build();
    }

    @Override
    public String toString() {
        return locale.toLanguageTag();
    }
}
