package unnamed;

/**
 * Wraps a session's settings, so that a delegating session hands out its own settings object
 * while the wrapped one stays reachable.
 */
public final class CameraSettingsImpl implements CameraSettings {
    public final CameraSettings delegate;

    public CameraSettingsImpl(CameraSettings delegate) {
        this.delegate = delegate;
    }
}
