/*
 * Creates a java.util.logging Logger for a class name on first use and caches it. Double-checked
 * locking on a private lock object keeps creation to a single time.
 */
package unnamed;

import java.util.logging.Logger;

public final class LazyLogger {
    public final String name;
    public final Marker lock;
    public volatile Logger logger;

    public LazyLogger(Class clazz) {
        this.lock = new Marker();
        this.name = clazz.getName();
    }

    public final Logger getLogger() {
        Logger current = this.logger;
        // Fast path: a volatile read with no lock once the logger is set.
        if (current != null) {
            return current;
        } else {
            Marker lock = this.lock;
            synchronized(lock) {
                // The second check stops two racing threads from each setting the field. The loser
                // returns the winner's logger.
                if (this.logger == null) {
                    current = java.util.logging.Logger.getLogger(this.name);
                    this.logger = current;
                } else {
                    current = this.logger;
                }
                return current;
            }
        }
    }
}
