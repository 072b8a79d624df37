package unnamed;

import android.graphics.Bitmap;

/**
 * Options for one decode: the bitmap config to decode into.
 */
public final class DecodeOptions {
    public final Bitmap.Config config;

    public DecodeOptions(Bitmap.Config config) {
        this.config = config;
    }
}
