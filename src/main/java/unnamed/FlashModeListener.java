/*
 * Capture-result filter that resolves a TorchControl's pending torch completer once a result's
 * request shows the torch state it waited for, then drops the completer so it resolves only once.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public final class FlashModeListener implements CaptureResultFilter {
    public final TorchControl owner;

    public FlashModeListener(TorchControl owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onCaptureResult(TotalCaptureResult totalCaptureResult) {
        TorchControl control = this.owner;
        if (control.torchCompleter != null) {
            // A missing FLASH_MODE counts as not torch, so a pending request to turn the torch off
            // can complete on it.
            Integer num2 = totalCaptureResult.getRequest().get(CaptureRequest.FLASH_MODE);
            // Completes once the request's flash mode (2 = torch) matches the wanted torch state.
            if (!(num2 != null && num2.intValue() == 2) ? !control.torchOn : control.torchOn) {
                control.torchCompleter.setValue(null);
                control.torchCompleter = null;
            }
        }
        return false;
    }
}
