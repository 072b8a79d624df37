package unnamed;

/**
 * Hears the camera state of a session (attached to and detached from CameraConfig's state
 * holder).
 */
public interface FragmentCallback extends ValueObserver {
}
