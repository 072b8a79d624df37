package unnamed;

/**
 * What a camera session tells about its camera (CameraSession.getCameraConfig). Implemented by
 * CameraState (its session-info role).
 */
public interface CameraConfig {
    /** The camera's state as it opens and closes; observers attach and detach here. */
    MutableObservable getStateHolder();
}
