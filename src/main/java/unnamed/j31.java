package unnamed;

import android.content.Context;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * The camera preview view: a SurfaceView the preview use case draws into. As the preview's
 * surface provider (getSurfaceProvider) it answers a surface request with its surface once that
 * exists, holding the request until then; a newer request replaces one still waiting. With
 * FILL_CENTER the surface is laid out to cover the view at the request's aspect ratio (turned
 * upright when the view is taller than wide), centred, the overflow cut off.
 */
public final class j31 extends FrameLayout implements SurfaceConsumer, SurfaceHolder.Callback {
    public final SurfaceView surfaceView;
    public h31 scaleType = h31.FILL_CENTER;
    public InputSurfaceRequest pending;
    public Size resolution;

    public j31(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
    }

    public void setScaleType(h31 scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public SurfaceConsumer getSurfaceProvider() {
        return this;
    }

    @Override
    public void provideSurface(InputSurfaceRequest request) {
        InputSurfaceRequest replaced;
        synchronized (this) {
            replaced = pending;
            pending = request;
            resolution = request.resolution;
        }
        if (replaced != null && replaced != request) {
            replaced.willNotProvideSurface();
        }
        post(this::requestLayout);
        answer();
    }

    /** The surface was let go by the camera; the SurfaceView keeps owning it, so nothing to free. */
    @Override
    public void accept(SurfaceEvent event) {
    }

    private void answer() {
        Surface surface = surfaceView.getHolder().getSurface();
        if (surface == null || !surface.isValid()) {
            return;
        }
        InputSurfaceRequest request;
        synchronized (this) {
            request = pending;
            pending = null;
        }
        if (request != null) {
            request.provideSurface(surface, ContextCompat.getMainExecutor(getContext()), this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        answer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        answer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        Size size = resolution;
        if (size == null || width == 0 || height == 0) {
            surfaceView.layout(0, 0, width, height);
            return;
        }
        // Camera sizes are given landscape; a portrait view shows them turned upright.
        float previewWidth = height > width ? Math.min(size.getWidth(), size.getHeight()) : Math.max(size.getWidth(), size.getHeight());
        float previewHeight = height > width ? Math.max(size.getWidth(), size.getHeight()) : Math.min(size.getWidth(), size.getHeight());
        float scale = Math.max(width / previewWidth, height / previewHeight);
        int w = Math.round(previewWidth * scale);
        int h = Math.round(previewHeight * scale);
        int x = (width - w) / 2;
        int y = (height - h) / 2;
        surfaceView.layout(x, y, x + w, y + h);
    }
}
