package unnamed;

/**
 * A camera's request for a surface to draw a preview into. Callers compare it by identity
 * (ActionRunnable4's surface-release branch).
 */
public interface SurfaceRequestHandle {
}
