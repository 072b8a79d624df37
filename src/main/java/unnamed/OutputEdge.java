package unnamed;

import android.util.Size;

/** One edge of the camera output graph: the stream spec it carries and the surface that feeds it. */
public final class OutputEdge {
    public final Spec spec;
    public final ManagedSurface surface;

    public OutputEdge(Size resolution, ManagedSurface surface) {
        this.spec = new Spec(resolution);
        this.surface = surface;
    }

    /** The stream an edge carries; only its resolution is read. */
    public static final class Spec {
        public final Size resolution;

        public Spec(Size resolution) {
            this.resolution = resolution;
        }
    }
}
