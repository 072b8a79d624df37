/*
 * Parses an HTTP-style date string into UTC epoch milliseconds. parseHttpDate splits the text into
 * runs of date characters with findTokenEnd, matches each run against time, day, month and year
 * patterns, turns two-digit years into four-digit ones, checks every range and builds the instant
 * with a strict Gregorian calendar. Any failed check goes to Logger2.fail and returns 0.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;

public abstract class HttpDateParser {
    // Returns the index of the first character in [startIndex, endIndex) that is a date character
    // (or, when inverted, the first one that is not), or endIndex if there is none.
    public static int findTokenEnd(String str, int startIndex, int endIndex, boolean invert) {
        for (int i8 = startIndex; i8 < endIndex; i8++) {
            char charAt = str.charAt(i8);
            // Date characters are letters, digits, colon, control characters other than tab, and
            // anything from DEL upward; everything else, such as spaces, commas or hyphens,
            // separates tokens.
            boolean dateCharacter = (charAt < ' ' && charAt != '\t') || charAt >= '\u007f'
                    || ('0' <= charAt && '9' >= charAt)
                    || ('a' <= charAt && 'z' >= charAt)
                    || ('A' <= charAt && 'Z' >= charAt)
                    || charAt == ':';
            if (dateCharacter == !invert) {
                return i8;
            }
        }
        return endIndex;
    }

    /**
     * Only str[0, endIndex) is scanned, so endIndex must not exceed the string length. Each field
     * starts at -1 as a not-yet-seen marker, and the first token matching a field's pattern claims
     * it; once a field is filled, a later token that matches it falls through to the next pattern.
     */
    public static long parseHttpDate(int endIndex, String str) {
        int hour = -1;
        int minute = -1;
        int second = -1;
        int dayOfMonth = -1;
        int month = -1;
        int year = -1;
        int pos = findTokenEnd(str, 0, endIndex, false);
        Matcher matcher = DatePatterns.TIME_PATTERN.matcher(str);
        while (pos < endIndex) {
            // Searching from pos + 1 is enough because pos already holds a date character; end
            // becomes the first delimiter after it, or endIndex.
            int end = findTokenEnd(str, pos + 1, endIndex, true);
            matcher.region(pos, end);
            if (hour == -1 && matcher.usePattern(DatePatterns.TIME_PATTERN).matches()) {
                String group2 = matcher.group(1);
                // getClass() throws NullPointerException if this group took no part in the match.
                group2.getClass();
                hour = Integer.parseInt(group2);
                String group3 = matcher.group(2);
                group3.getClass();
                minute = Integer.parseInt(group3);
                String group4 = matcher.group(3);
                group4.getClass();
                second = Integer.parseInt(group4);
            } else if (dayOfMonth == -1 && matcher.usePattern(DatePatterns.DAY_OF_MONTH_PATTERN).matches()) {
                String group5 = matcher.group(1);
                group5.getClass();
                dayOfMonth = Integer.parseInt(group5);
            } else if (month == -1 && matcher.usePattern(DatePatterns.MONTH_PATTERN).matches()) {
                String group6 = matcher.group(1);
                group6.getClass();
                Locale locale = Locale.US;
                locale.getClass();
                String lowerCase2 = group6.toLowerCase(locale);
                lowerCase2.getClass();
                String pattern2 = DatePatterns.MONTH_PATTERN.pattern();
                pattern2.getClass();
                // The month is derived from the position of its name inside the pattern text.
                month = StringFormat.indexOf(pattern2, lowerCase2, 0, 6) / 4;
            } else if (year == -1 && matcher.usePattern(DatePatterns.YEAR_PATTERN).matches()) {
                String group7 = matcher.group(1);
                group7.getClass();
                year = Integer.parseInt(group7);
            }
            // Starting at end + 1 skips the delimiter that closed the token; when end is endIndex
            // the search range is empty and the loop stops.
            pos = findTokenEnd(str, end + 1, endIndex, false);
        }
        // Years 70 to 99 get 1900 added and 0 to 69 get 2000 added, so 94 gives 1994 and 5 gives
        // 2005; any other value, including -1 when no year token was found, must be at least 1601.
        if (70 > year || 99 < year) {
            if (year < 0 || 69 < year) {
                if (year < 1601) {
                    Logger2.fail("Failed requirement.");
                    return 0;
                }
            } else {
                year += 2000;
            }
        } else {
            year = year + 1900;
        }
        if (month == -1) {
            Logger2.fail("Failed requirement.");
            return 0;
        } else if (1 <= dayOfMonth && 31 >= dayOfMonth) {
            // Without a time token hour stays at -1 and fails here, so a time is required.
            if (hour < 0 || 23 < hour) {
                Logger2.fail("Failed requirement.");
                return 0;
            } else if (minute < 0 || 59 < minute) {
                Logger2.fail("Failed requirement.");
                return 0;
            } else if (second < 0 || 59 < second) {
                Logger2.fail("Failed requirement.");
                return 0;
            } else {
                Calendar calendar = new GregorianCalendar(Duration.UTC);
                // Non-lenient mode makes getTimeInMillis throw IllegalArgumentException for
                // impossible combinations such as day 31 in a 30-day month, instead of rolling
                // them over.
                calendar.setLenient(false);
                // MONTH is zero-based, hence month - 1.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTimeInMillis();
            }
        } else {
            Logger2.fail("Failed requirement.");
            return 0;
        }
    }
}
