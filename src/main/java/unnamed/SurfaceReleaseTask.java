package unnamed;

/** Kind 1: gives back one use of a ManagedSurface when its output closes. */
public final class SurfaceReleaseTask implements Runnable {
    public final ManagedSurface surface;
    public final int kind;

    public SurfaceReleaseTask(ManagedSurface surface, int kind) {
        this.surface = surface;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                this.surface.release();
                return;
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
