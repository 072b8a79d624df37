/*
 * An immutable value of start, end and id, compared and hashed by all three.
 */
package unnamed;

/**
 * An interval with start and end values and an id.
 */
public final class TimeInterval {
    public final int start;
    public final int end;
    public final String id;

    public TimeInterval(int start, int end, String id) {
        this.start = start;
        this.end = end;
        this.id = id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TimeInterval)) {
            return false;
        } else {
            TimeInterval other = (TimeInterval)o;
            // id must be non-null on this side, and equality needs start, end and id all to match.
            return this.start == other.start && this.end == other.end && this.id.equals(other.id);
        }
    }

    @Override
    public final int hashCode() {
        int startHash = Integer.hashCode(this.start);
        int endHash = Integer.hashCode(this.end);
        // Example: start 1, end 2 and id hash h give (1*31+2)*31+h, which is 1023+h.
        return (startHash * 31 + endHash) * 31 + this.id.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = Errors.startString("Interval(start=", this.start, ", end=", this.end, ", id=");
        return Errors.finishString(builder, this.id, ")");
    }
}
