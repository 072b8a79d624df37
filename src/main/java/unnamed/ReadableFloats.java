/*
 * Reads one entry of a React Native array as a float. Numbers are taken as they are, percent
 * strings are scaled by the container size, and everything else falls back to the default.
 */
package unnamed;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;

public abstract class ReadableFloats {
    /** Converts a React Native dimension value that may be numeric or a percent value. */
    public static float readFloatOrPercent(ReadableArray values, int index, float containerSize, float defaultValue) {
        // An index past the end returns the default rather than throwing.
        if (values.size() <= index) { return defaultValue; }
        switch (values.getType(index)) {
            case String: {
                String value = values.getString(index);
                // Strings without a trailing % fall back to the default, even when they hold a
                // number.
                if (value == null) { return defaultValue; } else if (!value.endsWith("%")) { return defaultValue; }
                // For example, "50%" with a containerSize of 300 gives 50 × 300 / 100 = 150.
                try { return (float) (Double.parseDouble(StringFormat.dropLast(1, value))
                                                            * (double) containerSize / 100.0d); }
                catch (NumberFormatException ignore) { return defaultValue; }
            }
            case Number: { return (float) values.getDouble(index); }
            // Null, boolean, map and array entries all return the default.
            default: { return defaultValue; }
        }
    }
}
