package unnamed;

import android.hardware.camera2.CameraAccessException;

/**
 * Lists the ids of the device's cameras (the camera manager); fails with CameraAccessException
 * when the camera service cannot be reached.
 */
public interface CameraIdLister {
    String[] getCameraIdList() throws CameraAccessException;
}
