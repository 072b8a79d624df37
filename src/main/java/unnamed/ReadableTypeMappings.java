/*
 * Maps the ordinal of each React Native ReadableType constant to a case number from 1 to 6, so a
 * switch over ReadableType can look up its case in this array. Each store sits in its own
 * NoSuchFieldError catch, so a constant missing from the loaded library leaves its slot at 0 and
 * class initialization still succeeds.
 */
package unnamed;

import com.facebook.react.bridge.ReadableType;

public abstract class ReadableTypeMappings {
    public static final int[] $SwitchMap$com$facebook$react$bridge$ReadableType;

    static {
        // The array is sized from values() at run time, so every ordinal of the loaded enum fits.
        int[] mapping = new int[ReadableType.values().length];
        try {
            mapping[ReadableType.Null.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ReadableType.Boolean.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ReadableType.Number.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ReadableType.String.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ReadableType.Map.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ReadableType.Array.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$facebook$react$bridge$ReadableType = mapping;
    }
}
