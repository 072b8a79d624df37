package unnamed;

import android.view.SurfaceView;

/**
 * A camera preview drawn into a SurfaceView: the view and the state of the surface request it is
 * answering (SurfaceState, which hears the view's surface callbacks). A new request is taken in on
 * the UI thread (UiActionRunnable mode 6).
 */
public final class SurfaceHolderOwner {
    public final SurfaceView surfaceView;
    public final SurfaceState surfaceState;

    public SurfaceHolderOwner(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.surfaceState = new SurfaceState(this);
        surfaceView.getHolder().addCallback(surfaceState);
    }
}
