/*
 * Bridges Configuration locale lists and LocaleListCompat by round-tripping through language-tag
 * strings. copyLocales writes the second configuration's locales into the third only when they
 * differ from the first's, and it sets both the list and the single legacy locale field. The other
 * helpers convert a configuration to an app locale list, or apply such a list either process-wide
 * or to one configuration.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

	public abstract class LocaleCompat {
		public static void copyLocales(Configuration configuration, Configuration configuration2, Configuration configuration3) {
			LocaleList locales = configuration.getLocales();
			LocaleList locales2 = configuration2.getLocales();
			// Equal lists leave the third configuration untouched, so nothing is written when the
			// locales did not change.
			if (locales.equals(locales2)) {
				return;
			}
			configuration3.setLocales(locales2);
			configuration3.locale = configuration2.locale;
		}

		public static LocaleListCompat toAppLocales(Configuration configuration) {
			return LocaleListCompat.forLanguageTags(configuration.getLocales().toLanguageTags());
		}

		public static void setDefaultLocales(LocaleListCompat appLocales) {
			LocaleList.setDefault(LocaleList.forLanguageTags(appLocales.wrapper.localeList.toLanguageTags()));
		}

		public static void setConfigLocales(Configuration configuration, LocaleListCompat appLocales) {
			configuration.setLocales(LocaleList.forLanguageTags(appLocales.wrapper.localeList.toLanguageTags()));
		}
	}
