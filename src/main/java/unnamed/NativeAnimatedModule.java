package unnamed;

import java.util.HashMap;

/**
 * The dialogs currently shown for a screen, by tag.
 */
public final class NativeAnimatedModule {
    public final HashMap<String, Object> shown = new HashMap<>();

    /** The dialog shown under tag, or null. */
    public synchronized Object findByTag(String tag) {
        return shown.get(tag);
    }
}
