package unnamed;

import java.util.regex.Pattern;

/**
 * Token patterns of HTTP cookie dates; group 1 (and 2, 3 for the time) holds the value. Each
 * tolerates trailing non-digits. The month names sit 4 characters apart in MONTH_PATTERN's text,
 * so a name's index there divided by 4 is its month number.
 */
public abstract class DatePatterns {
    public static final Pattern YEAR_PATTERN = Pattern.compile("(\\d{2,4})[^\\d]*");
    public static final Pattern MONTH_PATTERN =
            Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*");
    public static final Pattern DAY_OF_MONTH_PATTERN = Pattern.compile("(\\d{1,2})[^\\d]*");
    public static final Pattern TIME_PATTERN = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*");
}
