package unnamed;

/**
 * Settings a camera is opened with; the camera info only holds them.
 */
public interface CameraOptions {
}
