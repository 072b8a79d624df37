/*
 * Reads the locale list from an Android Configuration and writes one into it, unwrapping the
 * platform LocaleList held inside a LocaleListCompat.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleConfigs {
    public static LocaleList getLocales(Configuration config) {
        return config.getLocales();
    }

    public static void setLocales(Configuration config, LocaleListCompat locales) {
        config.setLocales(locales.wrapper.localeList);
    }
}
