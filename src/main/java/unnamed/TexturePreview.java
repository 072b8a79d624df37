package unnamed;

/**
 * The TextureView side of a camera preview: the listener to tell once the current surface is
 * released, the result future of the surface in use, and the surface request not yet served.
 * ActionRunnable4's surface-release branch clears each of them once its surface is released.
 */
public final class TexturePreview {
    public SurfaceReleaseListener releaseListener;
    public SurfaceReleaseFuture releaseFuture;
    public SurfaceRequestHandle pendingRequest;
}
