package unnamed;

/**
 * The camera list could not be read: wraps the CameraAccessException that stopped it.
 */
public final class CameraAccessFailure extends Exception {
    public CameraAccessFailure(Throwable cause) {
        super(cause);
    }
}
