package unnamed;

/**
 * Told once that a preview's surface is no longer used and may be released.
 */
public interface SurfaceReleaseListener {
    void onReleased();
}
