/*
 * Parses a Content-Type value into a ContentType: the lowercased type and subtype must open the
 * value, then each ";name=value" parameter is matched in turn and only charset is kept, as
 * written.
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Parses Content-Type header values.
 */
public final class ContentTypeParser {
    private ContentTypeParser() {
    }

    /** The media type of value; throws IllegalArgumentException when it is not well formed. */
    public static ContentType parse(String value) {
        Matcher typeSubtype = ContentType.PATTERN.matcher(value);
        // lookingAt anchors only at the start, so parameters may follow the subtype.
        if (!typeSubtype.lookingAt()) {
            throw new IllegalArgumentException("No subtype found for: \"" + value + '"');
        }
        String type = typeSubtype.group(1).toLowerCase(Locale.US);
        String subtype = typeSubtype.group(2).toLowerCase(Locale.US);
        String charset = null;
        Matcher parameter = ContentType.PARAMETER.matcher(value);
        // Each parameter must begin exactly where the previous match ended, so stray text anywhere
        // fails.
        for (int s = typeSubtype.end(); s < value.length(); s = parameter.end()) {
            parameter.region(s, value.length());
            if (!parameter.lookingAt()) {
                throw new IllegalArgumentException("Parameter is not formatted correctly: \"" + value.substring(s) + "\" for: \"" + value + '"');
            }
            String name = parameter.group(1);
            // A bare ";" matches with no name and is skipped.
            if (name == null || !name.equalsIgnoreCase("charset")) {
                continue;
            }
            // Group 2 is a token value; group 3 is a quoted value without its quotes.
            String found = parameter.group(2) != null ? parameter.group(2) : parameter.group(3);
            // A repeated charset is accepted when equal ignoring case: "charset=UTF-8;
            // charset=utf-8" keeps "utf-8".
            if (charset != null && !found.equalsIgnoreCase(charset)) {
                throw new IllegalArgumentException("Multiple charsets defined: \"" + charset + "\" and: \"" + found + "\" for: \"" + value + '"');
            }
            charset = found;
        }
        return new ContentType(value, type, subtype, charset);
    }
}
