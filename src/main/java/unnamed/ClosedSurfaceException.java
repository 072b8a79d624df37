package unnamed;

/** Thrown when a surface is used after it was closed; surface names the closed one. */
public final class ClosedSurfaceException extends Exception {
    public final Object surface;

    public ClosedSurfaceException(String message, Object surface) {
        super(message);
        this.surface = surface;
    }
}
