package unnamed;

/**
 * The settings object of a camera session (CameraSession.getSessionWrapper).
 */
public interface CameraSettings {
}
