package unnamed;

/**
 * An outcome that comes with its own cancellation handling. It holds no handler, so a dispatched
 * task whose job is no longer active resumes with the cancellation as for any other outcome.
 */
public final class CancelledMarker {
}
