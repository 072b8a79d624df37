/*
 * Completion callback that, depending on kind, stores the completer in one of two slots on the
 * surface while holding the surface's lock, then returns a label that names the slot and the
 * surface.
 */
package unnamed;

/** Stores the given completer as the surface's termination or close completer. */
public final class SurfaceCallback implements CompletionCallback {
    public final int kind;
    public final ErrorInfo surface;

    public SurfaceCallback(final ErrorInfo surface, final int kind) {
        this.kind = kind;
        this.surface = surface;
    }

    @Override
    public final Object onComplete(final FutureCompleterHandle completer) {
        // Kind 0 selects the termination slot; every other value, such as 1 or -1, selects the
        // close slot.
        switch (kind) {
            case 0: {
                synchronized (surface.lock) {
                    surface.termination = completer;
                }
                return "DeferrableSurface-termination(" + surface + ")";

            }
            default: {
                synchronized (surface.lock) {
                    surface.close = completer;
                }
                return "DeferrableSurface-close(" + surface + ")";
            }
        }
    }
}
