package unnamed;

/**
 * A capture mode read from a capture result; UNKNOWN when no result is at hand.
 */
public enum CaptureMode {
    UNKNOWN
}
