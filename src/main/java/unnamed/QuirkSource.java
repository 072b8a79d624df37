package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The quirks found for this device. A lookup by class also matches subclasses and implementations
 * of that class.
 */
public final class QuirkSource {
    public final ArrayList quirks;

    public QuirkSource(List quirks) {
        this.quirks = new ArrayList(quirks);
    }

    /**
     * The quirks for these settings. This copy keeps no device tables, so no device quirk is found
     * and the list is empty whatever the settings say.
     */
    public static QuirkSource load(EmptyState settings) {
        return new QuirkSource(new ArrayList());
    }

    public boolean hasQuirk(Class quirkClass) {
        return get(quirkClass) != null;
    }

    /** The first quirk of that class, or null. */
    public Object get(Class quirkClass) {
        for (Object quirk : this.quirks) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                return quirk;
            }
        }
        return null;
    }

    public <T> ArrayList<T> findQuirks(Class<T> quirkClass) {
        ArrayList<T> found = new ArrayList<>();
        for (Object quirk : this.quirks) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                found.add((T) quirk);
            }
        }
        return found;
    }
}
