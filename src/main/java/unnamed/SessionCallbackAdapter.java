package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Passes capture-session events on to the platform state callback it wraps (DispatchTask case 3
 * forwards onSurfacePrepared).
 */
public final class SessionCallbackAdapter {
    public final CameraCaptureSession.StateCallback callback;

    public SessionCallbackAdapter(CameraCaptureSession.StateCallback callback) {
        this.callback = callback;
    }
}
