package unnamed;

/**
 * Running statistics of a stream of durations (count, total, longest), in milliseconds.
 */
public final class LockToken {
    public long count;
    public long total;
    public long max;

    public synchronized void add(long duration) {
        count++;
        total += duration;
        max = Math.max(max, duration);
    }

    public synchronized double average() {
        return count == 0 ? 0 : (double) total / count;
    }
}
