package unnamed;

import android.hardware.camera2.TotalCaptureResult;

/**
 * Waits for the first capture result that carries a session update id at or above sessionId
 * (the request tag), then completes future with that result. Scheduled on a CameraExecutor,
 * which feeds it every capture result until it is done.
 */
public final class SessionWait {
    public final long sessionId;
    public final FutureCompleterHandle future;

    public SessionWait(long sessionId, FutureCompleterHandle future) {
        this.sessionId = sessionId;
        this.future = future;
    }

    /** True once the wait is over; a result without a numeric tag does not count. */
    public boolean onCaptureResult(TotalCaptureResult result) {
        Object tag = result.getRequest().getTag();
        if (tag instanceof Number && ((Number) tag).longValue() >= sessionId) {
            future.setValue(result);
            return true;
        }
        return false;
    }
}
