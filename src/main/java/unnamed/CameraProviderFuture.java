package unnamed;

import java.util.concurrent.Future;

/**
 * The future of the camera provider (a CameraBinder) that the scanner waits for before binding
 * its use cases (TaskRunner2 case 18).
 */
public interface CameraProviderFuture extends Future<Object> {
}
