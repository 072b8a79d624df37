package unnamed;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * Loads the emoji font from a downloadable-font provider; fontConfig names the provider
 * (DispatchTask case 11 runs the load).
 */
public final class EmojiFontLoader {
    public final FontProviderLookup fontConfig;

    public EmojiFontLoader(Context context, FontRequest request) {
        this.fontConfig = new FontProviderLookup(context, request);
    }
}
