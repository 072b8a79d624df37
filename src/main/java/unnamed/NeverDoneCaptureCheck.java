/*
 * A capture-result filter that answers false for every TotalCaptureResult it receives.
 */
package unnamed;

import android.hardware.camera2.TotalCaptureResult;

public final class NeverDoneCaptureCheck implements CaptureResultFilter {
    @Override
    public final boolean onCaptureResult(TotalCaptureResult captureResult) {
        return false;
    }
}
