package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class LegacyExecutors {
    /**
     * The same set as ModernExecutors, looked up by reflection for platforms built before it was
     * public; an empty set where the platform has none.
     */
    public static Set create() {
        try {
            Object set = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null);
            if (set instanceof Set) {
                return (Set) set;
            }
        } catch (Throwable ignored) {
            // The platform has no such set.
        }
        return Collections.emptySet();
    }
}
