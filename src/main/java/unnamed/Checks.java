/*
 * Static condition helpers: checkNotNull, check and checkState throw on failure, the log variants
 * pass a message to Logger2, and ensureTrue calls ErrorReporter.fail; formatMessage builds the
 * text for logIfFalseFormatted.
 */
package unnamed;

public abstract class Checks {
    public static void ensureTrue(Boolean bool) {
        // A null Boolean throws NullPointerException on unboxing instead of failing through
        // ErrorReporter.
        if (!bool) {
            ErrorReporter.fail();
        }
    }

    public static void logIfFalse(String str, boolean condition) {
        if (!condition) {
            Logger2.logFailure(str);
        }
    }

    public static void logIfFalseFormatted(boolean condition, String str, Object... args) {
        // The message is formatted only when the condition fails.
        if (!condition) {
            Logger2.logFailure(formatMessage(str, args));
        }
    }

    public static void logIfNull(Object obj, String str) {
        if (obj == null) {
            Logger2.logMissing(str);
        }
    }

    /** Throws NullPointerException for null; returns the value otherwise. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Throws IllegalStateException with the message when the condition is false. */
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    // Replaces each "%s" in order; leftover arguments are appended in brackets
    public static String formatMessage(String str, Object... args) {
        // Capacity allows 16 characters per argument beyond the template length.
        StringBuilder stringBuilder = new StringBuilder(str.length() + (args.length * 16));
        int i = 0;
        int i2 = 0;
        // Example: "a %s b %s" with 1, 2, 3 fills both slots, finds no third "%s" and breaks,
        // appends the empty tail, then adds " [3]", giving "a 1 b 2 [3]"; with fewer arguments
        // than "%s", the extra placeholders stay literal.
        while (i < args.length) {
            int indexOf = str.indexOf("%s", i2);
            if (indexOf == -1) {
                break;
            }
            stringBuilder.append(str.substring(i2, indexOf));
            stringBuilder.append(args[i]);
            i2 = indexOf + 2;
            i++;
        }
        stringBuilder.append(str.substring(i2));
        if (i < args.length) {
            stringBuilder.append(" [");
            stringBuilder.append(args[i]);
            for (i++; i < args.length; i++) {
                stringBuilder.append(", ");
                stringBuilder.append(args[i]);
            }
            stringBuilder.append(']');
        }
        return stringBuilder.toString();
    }
}
