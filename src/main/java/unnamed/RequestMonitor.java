package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import java.util.ArrayList;
import java.util.List;

/**
 * One class, a role per constructor.
 * kind 0 (new RequestMonitor(characteristics)): zoom by CONTROL_ZOOM_RATIO_RANGE (API 30+); the
 * range is read once. The dashboard's zoom role picks this only when the camera reports the key.
 * activeRequests: the image requests in flight that this monitor watches; a request listener
 * that is done removes its entry (UiActionRunnable mode 3).
 */
public final class RequestMonitor implements ZoomController {
    public final int kind;
    // kind 0
    public final Range<Float> zoomRange;
    // request monitor role
    public final List<Object> activeRequests = new ArrayList<>();

    public RequestMonitor(CaptureResultReader characteristics) {
        this.kind = 0;
        this.zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
    }

    @Override
    public float getMinZoom() {
        return zoomRange.getLower();
    }

    @Override
    public float getMaxZoom() {
        return zoomRange.getUpper();
    }
}
