package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListHelper {
    /** No arguments give the empty list. */
    public static LocaleList createLocaleList(Locale... locales) {
        return new LocaleList(locales);
    }
}
