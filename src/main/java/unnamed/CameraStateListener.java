package unnamed;

/**
 * What the dashboard's zoom role registers with the camera control (CameraExecutor.register): it
 * ties the capture results of that camera to the controller that holds the zoom state. The
 * controller is kept as an Object so the camera classes do not depend on the dashboard.
 */
public final class CameraStateListener {
    public final Object controller;

    public CameraStateListener(Object controller) {
        this.controller = controller;
    }
}
