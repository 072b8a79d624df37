package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One class for several roles, chosen by kind:
 * KIND_LOCALE_MATCH (4): the result of matching requested locales: the chosen locale (a
 * LocaleData) and the Unicode keywords of the requested locale it came from (matched).
 * KIND_TO_STRING: builds "Name{a=1, b=2}" descriptions from named values, for toString.
 * source: what a holder passes device changes on to, when it has that role.
 */
public final class LocaleHolder {
    public static final int KIND_LOCALE_MATCH = 4;
    public static final int KIND_TO_STRING = 1;

    public final int kind;

    // KIND_LOCALE_MATCH
    public Object locale;
    public Object matched = new HashMap<String, String>();

    // KIND_TO_STRING
    public final String name;
    public final ArrayList<String> parts = new ArrayList<>();

    public Object source;

    public LocaleHolder(int kind) {
        this.kind = kind;
        this.name = null;
    }

    /** A description builder for target, named after its class. */
    public LocaleHolder(Object target) {
        this.kind = KIND_TO_STRING;
        this.name = target.getClass().getSimpleName();
    }

    public LocaleHolder add(String value, String label) {
        parts.add(label + "=" + value);
        return this;
    }

    public LocaleHolder add(long value, String label) {
        parts.add(label + "=" + value);
        return this;
    }

    @Override
    public String toString() {
        if (kind != KIND_TO_STRING) {
            return "LocaleHolder{locale=" + locale + ", matched=" + matched + "}";
        }
        StringBuilder out = new StringBuilder(name).append('{');
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                out.append(", ");
            }
            out.append(parts.get(i));
        }
        return out.append('}').toString();
    }
}
