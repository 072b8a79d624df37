package unnamed;

/**
 * Identifies the camera set a lifecycle camera uses; LifecycleCameraKey compares it with equals.
 */
public interface CameraIdentity {
}
