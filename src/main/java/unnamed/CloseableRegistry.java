/*
 * Tears down a whole set of resource registries in one pass. For each registry it passes every
 * value in its keyed map and every entry in its resource set to closeIfCloseable, then calls
 * initialize on it. Once every registry is done, the map itself is emptied.
 */
package unnamed;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class CloseableRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();

    public final void closeAll() {
        Iterator iterator = this.entries.values().iterator();
        while (iterator.hasNext()) {
            ResourceRegistry registry = (ResourceRegistry) iterator.next();
            registry.getClass();
            HashMap entryMap = registry.keyedResources;
            if (entryMap != null) {
                // Each collection is locked on itself while it is walked, so code that guards it
                // with the same monitor cannot change it mid-pass.
                synchronized (entryMap) {
                    for (Object value : registry.keyedResources.values()) {
                        ResourceRegistry.closeIfCloseable(value);
                    }
                }
            }
            LinkedHashSet pendingSet = registry.resources;
            if (pendingSet != null) {
                synchronized (pendingSet) {
                    Iterator pendingIterator = registry.resources.iterator();
                    while (pendingIterator.hasNext()) {
                        ResourceRegistry.closeIfCloseable((Closeable) pendingIterator.next());
                    }
                }
            }
            registry.initialize();
        }
        // Clearing after the loop means a second closeAll finds no registries to process.
        this.entries.clear();
    }
}
