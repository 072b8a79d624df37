package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/** The camera2 capture session that a forwarder's results come from. */
public final class CaptureContext {
    public final CameraCaptureSession session;

    public CaptureContext(CameraCaptureSession session) {
        this.session = session;
    }
}
