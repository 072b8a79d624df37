package unnamed;

/**
 * Building int ranges.
 */
public final class RangeUtil {
    private RangeUtil() {
    }

    /** start up to end, end excluded (empty when end <= start). */
    public static IntStepRange until(int start, int end) {
        return new IntStepRange(start, end - 1, 1);
    }

    /**
     * The same range taking every step-th value; last becomes the last value actually reached
     * (0 until 5 by 2 gives 0, 2, 4). step must be positive.
     */
    public static IntStepRange step(IntStepRange range, int step) {
        if (step <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
        int last = range.last;
        if (range.first <= range.last) {
            last = range.last - Math.floorMod(range.last - range.first, step);
        }
        return new IntStepRange(range.first, last, step);
    }
}
