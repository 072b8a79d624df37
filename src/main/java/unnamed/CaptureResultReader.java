package unnamed;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Reads the characteristics of one camera.
 */
public final class CaptureResultReader {
    public final CameraCharacteristics characteristics;

    public CaptureResultReader(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /** The value of key; null when the camera does not report it. */
    public <T> T get(CameraCharacteristics.Key<T> key) {
        return this.characteristics.get(key);
    }
}
