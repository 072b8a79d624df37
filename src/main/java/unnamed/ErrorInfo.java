package unnamed;

/**
 * A surface handed to the camera: the completers of its termination and close futures, set under
 * lock (see SurfaceCallback).
 */
public final class ErrorInfo {
    public final Object lock = new Object();
    public FutureCompleterHandle termination;
    public FutureCompleterHandle close;
}
