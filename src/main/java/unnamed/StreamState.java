package unnamed;

/** Whether a preview shows camera frames: IDLE until the first frame after the camera opens. */
public enum StreamState {
    IDLE,
    STREAMING
}
