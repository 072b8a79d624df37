/*
 * Keeps running totals of time and count that grow only while enabled is true. Reads and updates
 * share the instance lock.
 */
package unnamed;

public final class TimeAccumulator {
    public boolean enabled;

    public long timeMs;

    public long count;

    public final synchronized long getTotalTime() {
        return this.timeMs;
    }

    public final synchronized void accumulate(long time, long count) {
        if (this.enabled) {
            this.timeMs += time;
            this.count += count;
        }
    }
}
