package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Level-filtered logging through CacheLogger: a message is written only when its priority passes
 * CacheLogger.isAtLeastLevel (warnings and errors), so verbose and debug calls cost only the check.
 * Class-tagged calls use the class's simple name as tag.
 */
public final class Log2 {
    /** The delegate every call writes through. */
    public static final CacheLogger handler = CacheLogger.first;

    private Log2() {
    }

    public static String format(String template, Object... args) {
        return String.format(Locale.US, template, args);
    }

    public static void verbose(String template, Object arg, Class<?> cls) {
        if (CacheLogger.isAtLeastLevel(Log.VERBOSE)) {
            CacheLogger.logMessage(cls.getSimpleName(), Log.VERBOSE, format(template, arg));
        }
    }

    public static void log(String tag, String message) {
        if (CacheLogger.isAtLeastLevel(Log.DEBUG)) {
            CacheLogger.logMessage(tag, Log.DEBUG, message);
        }
    }

    public static void warn(String tag, String message) {
        if (CacheLogger.isAtLeastLevel(Log.WARN)) {
            CacheLogger.logMessage(tag, Log.WARN, message);
        }
    }

    public static void e(Class<?> cls, String message, Throwable error) {
        if (CacheLogger.isAtLeastLevel(Log.ERROR)) {
            CacheLogger.logThrowable(Log.ERROR, cls.getSimpleName(), message, error);
        }
    }
}
