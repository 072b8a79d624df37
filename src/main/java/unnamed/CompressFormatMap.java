/*
 * Builds a table from Bitmap.CompressFormat ordinals to case numbers: 1 for JPEG, 2 for PNG and 3
 * for WEBP. Every other constant stays 0, and each NoSuchFieldError guard leaves an absent
 * constant unmapped.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class CompressFormatMap {
    public static final int[] $SwitchMap$android$graphics$Bitmap$CompressFormat;

    static {
        int[] map = new int[Bitmap.CompressFormat.values().length];
        try {
            map[Bitmap.CompressFormat.JPEG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[Bitmap.CompressFormat.PNG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[Bitmap.CompressFormat.WEBP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$graphics$Bitmap$CompressFormat = map;
    }
}
