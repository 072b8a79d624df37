package unnamed;

import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

/**
 * The surface side of a SurfaceView preview (SurfaceHolderOwner): the request waiting for a
 * surface, the hook that cancels it (filter), the size it asks for and the size the surface has
 * now. The surface is given once the view's surface has the requested size; until then the holder
 * is set to that size and the request waits for surfaceChanged.
 */
public final class SurfaceState implements SurfaceHolder.Callback, SurfaceConsumer {
    public final SurfaceHolderOwner owner;
    public InputSurfaceRequest request;
    public BxgyFilter filter;
    public Size targetSize;
    public Size currentSize;
    // True once the current request got the surface.
    public boolean surfaceAttached;
    // A cancel that came before the next request: that request is declined (UiActionRunnable mode 6).
    public boolean cancelPending;

    public SurfaceState(SurfaceHolderOwner owner) {
        this.owner = owner;
    }

    /** Drops the request in hand: one that has not got a surface is told none will come. */
    public void reset() {
        InputSurfaceRequest previous = request;
        if (previous != null && !surfaceAttached) {
            LogHelper.debug("SurfaceViewImpl", "Request canceled: " + previous);
            previous.willNotProvideSurface();
        }
        request = null;
        filter = null;
        targetSize = null;
    }

    /** Gives the surface to the waiting request when its size matches; true when it was given. */
    public boolean tryAttachSurface() {
        Surface surface = owner.surfaceView.getHolder().getSurface();
        if (surfaceAttached || request == null || targetSize == null || !targetSize.equals(currentSize)
                || surface == null || !surface.isValid()) {
            return false;
        }
        LogHelper.debug("SurfaceViewImpl", "Surface set on Preview.");
        request.provideSurface(surface, ContextCompat.getMainExecutor(owner.surfaceView.getContext()), this);
        surfaceAttached = true;
        return true;
    }

    /** The camera is done with the surface; the SurfaceView keeps owning it, so nothing to free. */
    @Override
    public void accept(SurfaceEvent event) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        currentSize = new Size(width, height);
        tryAttachSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A request still waiting is declined; one that had the surface keeps its answer (the
        // camera finds the surface gone).
        if (!surfaceAttached) {
            reset();
        }
        surfaceAttached = false;
        request = null;
        currentSize = null;
    }
}
