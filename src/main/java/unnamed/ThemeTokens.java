package unnamed;

import java.util.Map;

/**
 * The extra disk caches, by name.
 */
public final class ThemeTokens {
    public final Map caches;

    public ThemeTokens(Map caches) {
        this.caches = caches;
    }
}
