package unnamed;

/**
 * One class, a role per constructor; members of another role are null.
 * kind 1 (new CameraState(sessionCallback)): the camera info of a session that a
 * DelegatingSession wraps; the wrapper prepares sessionCallback once when it is built.
 * kind 2 (the constants PENDING_OPEN ... RELEASED): the state of a camera as it opens and closes;
 * compared by identity.
 * kind 3 (new CameraState(cameraId, flash)): the camera info of a camera bound by CameraBinder
 * (LifecycleCamera.a()): its id (name) and whether it has a flash unit (the scanner's torch).
 */
public final class CameraState implements CameraConfig {
    public final int kind;

    /** kind 1: the camera's state (a kind 2 CameraState) as it opens and closes. */
    public final MutableObservable stateHolder = new MutableObservable();

    @Override
    public MutableObservable getStateHolder() {
        return stateHolder;
    }
    // kind 3
    public FlashInfo flash;

    public CameraState(String cameraId, FlashInfo flash) {
        this.kind = 3;
        this.name = cameraId;
        this.sessionCallback = null;
        this.flash = flash;
    }

    // kind 1
    public final SessionCallback sessionCallback;

    public CameraState(SessionCallback sessionCallback) {
        this.kind = 1;
        this.sessionCallback = sessionCallback;
        this.name = null;
    }

    // kind 2
    public final String name;
    public static final CameraState PENDING_OPEN = new CameraState("PENDING_OPEN");
    public static final CameraState OPENING = new CameraState("OPENING");
    public static final CameraState OPEN = new CameraState("OPEN");
    public static final CameraState CLOSING = new CameraState("CLOSING");
    public static final CameraState CLOSED = new CameraState("CLOSED");
    public static final CameraState RELEASING = new CameraState("RELEASING");
    public static final CameraState RELEASED = new CameraState("RELEASED");

    public CameraState(String name) {
        this.kind = 2;
        this.name = name;
        this.sessionCallback = null;
    }

    @Override
    public String toString() {
        return kind == 2 ? name : super.toString();
    }
}
