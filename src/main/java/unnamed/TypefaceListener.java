package unnamed;

import android.graphics.Typeface;

/**
 * Hears that a requested typeface has loaded.
 */
public interface TypefaceListener {
    void onTypefaceReady(Typeface typeface);
}
