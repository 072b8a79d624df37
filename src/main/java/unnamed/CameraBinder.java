package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import androidx.camera.lifecycle.LifecycleCamera;

/**
 * The camera provider: binds a preview and an image analysis to the chosen camera of the
 * repository (which must be ready). The preview's consumer is asked for a surface; the analysis
 * is attached; the camera returned switches the torch through the camera manager.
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
        return new LifecycleCamera(cameraId, on -> {
            try {
                manager.setTorchMode(cameraId, on);
            } catch (CameraAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
