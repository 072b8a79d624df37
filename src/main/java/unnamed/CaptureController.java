package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;

/**
 * The state of one camera as its use-case and resume callbacks see it (ConfigTask kind 1,
 * TaskRunnable case 7). state holds the camera's internal state code; 4 (pending open) and 5
 * (reopening) are the states in which the camera waits to be opened again. stopRequested is the
 * "resume as soon as the camera is free" mode: while it is on, a waiting camera is opened at once.
 */
public final class CaptureController {
    public static final String TAG = "Camera2CameraImpl";
    /** The camera is being opened. */
    public static final int STATE_OPENING = 6;

    public int state;
    public boolean stopRequested;
    public final AttachState attachState = new AttachState();
    /** How many times the capture session was rebuilt from the attached use cases. */
    public int sessionUpdates;

    /** The use cases attached to the camera, by name (UseCaseAttachInfo). */
    public static final class AttachState {
        public final LinkedHashMap<String, UseCaseAttachInfo> useCaseInfos = new LinkedHashMap<>();
    }

    public final void debugLog(String message, Throwable error) {
        Log.d(TAG, message, error);
    }

    /** A waiting camera is opened now instead of waiting for its reopen schedule. */
    public final void applyStopped(boolean fromScheduledReopen) {
        debugLog("Opening camera" + (fromScheduledReopen ? " (scheduled reopen)" : ""), null);
        state = STATE_OPENING;
    }

    /** The capture session follows the attached use cases again (one update per call). */
    public final void updateCaptureSession() {
        sessionUpdates++;
        debugLog("Capture session updated for " + attachState.useCaseInfos.keySet(), null);
    }
}
