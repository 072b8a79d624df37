package unnamed;

import android.hardware.camera2.TotalCaptureResult;

/**
 * Sees every capture result; returns true once it is done, and is then removed.
 */
public interface CaptureResultFilter {
    boolean onCaptureResult(TotalCaptureResult result);
}
