package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.LinkedHashMap;

/**
 * The cameras of the device by id, with their lens direction. ensureReady reads them once and
 * fails (IllegalStateException) when the camera service cannot be reached or there is no camera.
 */
public final class CameraRepository {
    public final CameraManager cameraManager;
    public final LinkedHashMap<String, Integer> lensFacingById = new LinkedHashMap<>();

    public CameraRepository(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public synchronized void ensureReady() {
        if (!lensFacingById.isEmpty()) {
            return;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                lensFacingById.put(id, facing == null ? -1 : facing);
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException("Camera service unavailable", e);
        }
        if (lensFacingById.isEmpty()) {
            throw new IllegalStateException("No camera available");
        }
    }

    /** The id of the first camera facing as choice asks; IllegalArgumentException when none. */
    public synchronized String select(CameraChoice choice) {
        for (java.util.Map.Entry<String, Integer> entry : lensFacingById.entrySet()) {
            if (entry.getValue() == choice.lensFacing) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("No available camera can be found");
    }
}
