/*
 * Finds the last value of an arithmetic progression from start toward end. It does this by
 * matching remainders modulo the step's size, instead of looping.
 */
package unnamed;

public abstract class StepMath {
    /** Last value reached when stepping from start towards end by step. */
    public static final int lastElement(int start, int end, int step) {
        // A zero step goes to Errors.invalidArgument; 0 is returned only if that call returns.
        if (step <= 0) {
            if (step == 0) {
                Errors.invalidArgument("Step is zero.");
                return 0;
            }
            if (start > end) {
                // Negative step: smallest value at or above end congruent to start, e.g. 10, 1, -4
                // gives remainders 2 and 1, diff 1, result 2 (10, 6, 2).
                int abs = Math.abs(step);
                int startMod = start % abs;
                if (startMod < 0) {
                    startMod += abs;
                }
                int endMod = end % abs;
                if (endMod < 0) {
                    endMod += abs;
                }
                int diff = (startMod - endMod) % abs;
                int correction = 0;
                if (diff < 0) {
                    correction = abs;
                }
                return end + (diff + correction);
            }
        } else if (start < end) {
            // Positive step: largest value at or below end congruent to start, e.g. 0, 10, 3 gives
            // remainders 1 and 0, diff 1, result 9.
            int abs2 = Math.abs(step);
            int endMod = end % abs2;
            if (endMod < 0) {
                endMod += abs2;
            }
            int startMod = start % abs2;
            if (startMod < 0) {
                startMod += abs2;
            }
            int diff = (endMod - startMod) % abs2;
            return end - (diff < 0 ? abs2 + diff : diff);
        }
        // Equal bounds, or a step pointing away from end, yield end itself.
        return end;
    }
}
