/*
 * Resolves a list of requested locale tags and an options map into a map of extension values plus
 * a final locale. With localeMatcher "lookup" it walks the requested tags in order, strips their
 * extensions and takes the first one that LocaleSupport matches, keeping that tag's keywords; any
 * other matcher value hands the whole list to LocaleSupport.matchAll. Each relevant extension key
 * then takes its value from the matched keyword, is overridden by a differing option, and is
 * coerced and validated. Keywords that survive without an override are written back onto the
 * resolved locale, which is stored under "locale".
 */
package unnamed;

import android.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class LocaleResolver {
    public static HashMap resolveLocaleOptions(List requestedLocales, HashMap options, List relevantExtensionKeys) {
        LocaleHolder sup;
        HashMap resolved = new HashMap();
        // Only the exact string "lookup" selects the first branch; every other matcher value goes
        // to matchAll.
        String matcher = (String) OptionReader.get(options, "localeMatcher");
        if (matcher.equals("lookup")) {
            String[] r = (String[]) requestedLocales.toArray(new String[requestedLocales.size()]);
            String[] s = LocaleSupport.supported();
            LocaleHolder res = new LocaleHolder(4);
            boolean foundMatch = false;
            for (String cand : r) {
                LocaleData data = LocaleParser.parse(cand);
                data.canonicalize();
                // Extensions are cleared so only the base tag is compared with the supported list,
                // while the candidate's keywords are kept separately through data.keywords().
                ULocale.Builder builder = new ULocale.Builder();
                builder.setLocale(data.locale);
                builder.clearExtensions();
                String match = LocaleSupport.bestMatch(builder.build().toLanguageTag(), s);
                // An empty result means no match, so the loop moves to the next tag and the first
                // supported tag in request order wins.
                if (!match.isEmpty()) {
                    res.locale = LocaleParser.parse(match);
                    res.matched = data.keywords();
                    foundMatch = true;
                    break;
                }
            }
            // Fall back to the default format locale when no requested locale is supported
            if (!foundMatch) {
                LocaleData defData = new LocaleData(ULocale.getDefault(ULocale.Category.FORMAT));
                res.locale = defData;
            }
            sup = res;
        } else {
            String[] requested = (String[]) requestedLocales.toArray(new String[requestedLocales.size()]);
            sup = LocaleSupport.matchAll(requested);
        }

        HashSet foundExtensions = new HashSet();
        for (String extension : (List<String>) relevantExtensionKeys) {
            // UNSET marks "no value" for this key and stays in place when neither a keyword nor an
            // option supplies one.
            Object value = OptionReader.UNSET;
            if (!((HashMap) sup.matched).isEmpty() && ((HashMap) sup.matched).containsKey(extension)) {
                String svalue = (String) ((HashMap) sup.matched).get(extension);
                value = svalue;
                // A keyword present without a value is treated as the string "true".
                if (svalue.isEmpty()) {
                    value = "true";
                }
                foundExtensions.add(extension);
            }
            if (options.containsKey(extension)) {
                Object optionsValue = OptionReader.get(options, extension);
                // An empty-string option becomes Boolean true, which does not equal the string
                // "true", so it still overrides a keyword-derived "true" and drops that key from
                // foundExtensions.
                if (optionsValue instanceof String && ((String) optionsValue).isEmpty()) {
                    optionsValue = true;
                }
                // An option that differs from the keyword overrides it, and the key is dropped so
                // it is not written back onto the locale. An unset option never overrides.
                if (!(optionsValue instanceof UnsetSentinel) && !optionsValue.equals(value)) {
                    value = optionsValue;
                    foundExtensions.remove(extension);
                }
            }
            if (!(value instanceof UnsetSentinel)) {
                value = ValueCoercer.coerce(value, extension);
            }
            // Only string values are checked against the resolved locale; an invalid one falls
            // back to UNSET, while non-string values pass through unchanged.
            if (value instanceof String && !ValueCoercer.isValid(extension, (String) value, (LocaleData) sup.locale)) {
                value = OptionReader.UNSET;
            }
            resolved.put(extension, value);
        }
        // Re-applies each keyword that was not overridden onto the locale, coercing and validating
        // its raw keyword value again.
        for (String foundExtension : (HashSet<String>) foundExtensions) {
            ArrayList keywordValues = new ArrayList();
            String keywordValue = (String) ValueCoercer.coerce((String) ((HashMap) sup.matched).get(foundExtension), foundExtension);
            // A null coerced value is still written, as a list holding a single null.
            if (keywordValue == null || ValueCoercer.isValid(foundExtension, keywordValue, (LocaleData) sup.locale)) {
                keywordValues.add(keywordValue);
                ((LocaleData) sup.locale).setKeyword(foundExtension, keywordValues);
            }
        }
        // The locale is stored beside the extension values, so an extension key named "locale"
        // would be replaced here.
        resolved.put("locale", (LocaleData) sup.locale);
        return resolved;
    }
}
