package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import androidx.camera.lifecycle.LifecycleCamera;

/**
 * The camera provider: binds a preview and an image analysis to the chosen camera of the
 * repository (which must be ready). The preview's consumer is asked for a surface; the analysis
 * is attached; the camera returned (its info a CameraState of kind 3) switches the torch through
 * the camera manager.
 */
public final class CameraBinder {
    public static final Size PREVIEW_SIZE = new Size(1280, 720);

    public final CameraRepository cameraRepository;

    public CameraBinder(Context context) {
        this.cameraRepository = new CameraRepository(context.getSystemService(CameraManager.class));
    }

    public LifecycleCamera bind(Object lifecycleOwner, CameraChoice choice, PreviewUseCase preview, AnalysisUseCase analysis) {
        String cameraId = cameraRepository.select(choice);
        preview.cameraId = cameraId;
        preview.requestSurface(PREVIEW_SIZE);
        synchronized (analysis.lock) {
            analysis.attached = true;
        }
        CameraManager manager = cameraRepository.cameraManager;
        Boolean hasFlash;
        try {
            hasFlash = cameraRepository.cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (CameraAccessException e) {
            hasFlash = null;
        }
        CameraState info = new CameraState(cameraId, new FlashInfo(Boolean.TRUE.equals(hasFlash)));
        return new LifecycleCamera(info, on -> {
            try {
                manager.setTorchMode(cameraId, on);
            } catch (CameraAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
