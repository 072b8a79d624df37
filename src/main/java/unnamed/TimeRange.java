/*
 * Immutable pair of start and end values; the constructor discards its first argument.
 */
package unnamed;

public final class TimeRange {

    public final long start;

    public final long end;

    public TimeRange(long ignored, long start, long end) {
        this.start = start;
        this.end = end;
    }
}
