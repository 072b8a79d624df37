package unnamed;

import android.hardware.camera2.CaptureResult;

/**
 * What helper classes call back on a DashboardController (its only implementer) without depending
 * on it: postResult receives a capture result (forwarder role, posted onward to the host's
 * handler); render rebuilds the dashboard (management role, after the store panel changed).
 */
public interface ErrorCallback {
    void postResult(CaptureResult result);

    void render();
}
