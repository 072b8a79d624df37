package unnamed;

/**
 * What a camera session tells about its camera (CameraSession.getCameraConfig). Implemented by
 * CameraState (its session-info role).
 */
public interface CameraConfig {
}
