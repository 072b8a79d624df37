package unnamed;

/**
 * An outcome that comes with its own cancellation handling; a dispatched task only tests for it.
 */
public final class CancelledMarker {
}
