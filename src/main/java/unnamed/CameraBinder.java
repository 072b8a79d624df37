package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.camera.lifecycle.LifecycleCamera;

import java.util.function.Consumer;

import camera.CameraSensor;

/**
 * The camera provider: binds a preview and an image analysis to the chosen camera of the
 * repository (which must be ready). The preview's consumer is asked for a surface; the analysis
 * is attached; the camera returned (its info a CameraState of kind 3) switches the torch through
 * the camera manager. The camera is opened through the camera service; while it is open its frames
 * go to the analysis (closed at once when the analysis is no longer attached). The owner's
 * ON_DESTROY detaches the analysis and closes the camera.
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
        Stream stream = new Stream(cameraId, analysis);
        try {
            manager.openCamera(cameraId, stream, new Handler(Looper.getMainLooper()));
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        if (lifecycleOwner instanceof LifecycleOwner) {
            ((LifecycleOwner) lifecycleOwner).addObserver(stream);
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

    /** The open camera's frames into the analysis, for as long as the owner lives. */
    static final class Stream extends CameraDevice.StateCallback implements Consumer<Image>, LifecycleObserver {
        final String cameraId;
        final AnalysisUseCase analysis;
        CameraDevice device;

        Stream(String cameraId, AnalysisUseCase analysis) {
            this.cameraId = cameraId;
            this.analysis = analysis;
        }

        @Override
        public void accept(Image image) {
            boolean attached;
            synchronized (analysis.lock) {
                attached = analysis.attached;
            }
            if (attached) {
                analysis.processor.onFrame(new CameraFrame(image));
            } else {
                image.close();
            }
        }

        @Override
        public void onOpened(CameraDevice camera) {
            device = camera;
            CameraSensor.open(cameraId, this);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            CameraSensor.close(cameraId, this);
            camera.close();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            onDisconnected(camera);
        }

        @Override
        public void onStateChanged(LifecycleOwner owner, LifecycleEvent event) {
            if (event != LifecycleEvent.ON_DESTROY) {
                return;
            }
            synchronized (analysis.lock) {
                analysis.attached = false;
            }
            CameraSensor.close(cameraId, this);
            if (device != null) {
                device.close();
            }
        }
    }
}
