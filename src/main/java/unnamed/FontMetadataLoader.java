/*
 * Loads a downloadable font away from the caller's thread. load reads executor under lock, so
 * executor must be set before load is called. The task fetches the font family from the provider,
 * builds a Typeface and hands it to the callback. A status other than OK, an empty font list or a
 * null Typeface each become an exception that reaches onFailed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.Executor;

/**
 * Fetches a downloadable font and builds its Typeface on executor (set under lock before load).
 * The callback hears the Typeface, or why there is none (a provider error status, no font, or an
 * exception).
 */
public final class FontMetadataLoader {
    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final FontRequest request;

    public FontMetadataLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    public void load(LoadCallback callback) {
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        // If executor was never set, target is null and this call throws on the caller's thread
        // rather than through the callback.
        target.execute(() -> {
            try {
                FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
                if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                    // The provider's status code goes into the message, so onFailed can tell a
                    // provider error apart from the other failures.
                    throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
                }
                FontsContractCompat.FontInfo[] fonts = result.getFonts();
                if (fonts == null || fonts.length == 0) {
                    throw new RuntimeException("fetchFonts failed (empty result)");
                }
                Typeface typeface = FontsContractCompat.buildTypeface(context, null, fonts);
                if (typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                callback.onLoaded(typeface);
            } catch (Throwable t) {
                callback.onFailed(t);
            }
        });
    }
}
