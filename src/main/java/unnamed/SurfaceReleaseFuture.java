package unnamed;

/**
 * The pending result of handing a surface to the camera: it completes when the camera stops using
 * the surface. Callers compare it by identity (ActionRunnable4's surface-release branch).
 */
public interface SurfaceReleaseFuture {
}
