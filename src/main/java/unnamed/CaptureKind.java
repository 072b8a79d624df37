package unnamed;

/**
 * A capture state read from a capture result; UNKNOWN when no result is at hand.
 */
public enum CaptureKind {
    UNKNOWN
}
