/*
 * Built with a reader and a kind, run dispatches on the kind. levelName is the one helper: it
 * turns the level that kind 1 reads into readable text for the log line.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

/**
 * A job on one camera's characteristics, picked by kind. Kind 1 logs the camera's hardware level.
 */
public final class CaptureTask implements Runnable {
    public final CaptureResultReader reader;
    public final int kind;

    public CaptureTask(CaptureResultReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 throws IllegalStateException, so a new kind needs its own case
        // here before such a task is run.
        switch (kind) {
            case 1: {
                Integer level = (Integer) reader.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                Log.i("Camera2CameraInfo", "Device Level: " + levelName(level));
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }

    /**
     * This maps the level to the name of its CameraCharacteristics constant. A null level, which
     * the reader returns when the camera does not report the key, gives "Unknown value: null". Any
     * unlisted number is printed as is, so a level of 7 yields "Unknown value: 7" rather than
     * throwing.
     */
    public static String levelName(Integer level) {
        if (level == null) {
            return "Unknown value: null";
        }
        switch (level) {
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                return "INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
                return "INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                return "INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                return "INFO_SUPPORTED_HARDWARE_LEVEL_FULL";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                return "INFO_SUPPORTED_HARDWARE_LEVEL_3";
            default:
                return "Unknown value: " + level;
        }
    }
}
