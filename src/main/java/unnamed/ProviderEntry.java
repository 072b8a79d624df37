package unnamed;

import androidx.core.provider.FontRequest;

/**
 * A font family fetched from a font provider. fetchStrategy 0 blocks and 1 is asynchronous;
 * timeoutMillis -1 waits forever.
 */
public final class ProviderEntry implements FamilyResourceEntry {
    public final FontRequest request;
    public final int fetchStrategy;
    public final int timeoutMillis;
    public final String systemFontFamilyName;

    public ProviderEntry(FontRequest request, int fetchStrategy, int timeoutMillis, String systemFontFamilyName) {
        this.request = request;
        this.fetchStrategy = fetchStrategy;
        this.timeoutMillis = timeoutMillis;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
