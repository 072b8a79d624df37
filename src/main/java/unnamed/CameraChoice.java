package unnamed;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Which camera to bind by lens direction; DEFAULT_CAMERA is the back camera.
 */
public final class CameraChoice {
    public static final CameraChoice DEFAULT_CAMERA = new CameraChoice(CameraCharacteristics.LENS_FACING_BACK);

    public final int lensFacing;

    public CameraChoice(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
