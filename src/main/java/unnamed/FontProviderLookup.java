package unnamed;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.provider.FontRequest;

/**
 * Finds the font provider a FontRequest names: it must be installed under the request's
 * authority and belong to the request's package; otherwise find gives null.
 */
public final class FontProviderLookup {
    public final Context context;
    public final FontRequest request;

    public FontProviderLookup(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    public static FontProviderConfig find(FontProviderLookup lookup) {
        ProviderInfo info = lookup.context.getPackageManager().resolveContentProvider(lookup.request.getProviderAuthority(), 0);
        if (info == null || !lookup.request.getProviderPackage().equals(info.packageName)) {
            return null;
        }
        return new FontProviderConfig(new FontMetadataLoader(lookup.context, lookup.request));
    }
}
