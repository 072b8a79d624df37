package unnamed;

/**
 * One class, a role per constructor; members of another role are null.
 * kind 1 (new CameraState(sessionCallback)): the camera info of a session that a
 * DelegatingSession wraps; the wrapper prepares sessionCallback once when it is built.
 */
public final class CameraState implements CameraConfig {
    public final int kind;
    // kind 1
    public final SessionCallback sessionCallback;

    public CameraState(SessionCallback sessionCallback) {
        this.kind = 1;
        this.sessionCallback = sessionCallback;
    }
}
