/*
 * Enum of three measure modes in ordinal order UNDEFINED, EXACTLY, AT_MOST.
 */
package unnamed;

public enum MeasureMode {
    UNDEFINED,
    EXACTLY,
    AT_MOST;

    MeasureMode() {
    }
}
