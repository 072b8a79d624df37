/*
 * Wraps another camera session and forwards nearly every call to it, but answers config queries
 * from its own CameraState. Construction prepares the state's session callback and wraps the
 * delegate's settings in a CameraSettingsImpl. Later getSessionWrapper calls return that wrapper
 * instead of the delegate's settings. Both getCameraConfig and getCameraSettings return the same
 * config object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class DelegatingSession implements CameraSession {
    public final CameraSession delegate;
    public final CameraState config;
    public final CameraSettingsImpl cameraSettings;

    public DelegatingSession(CameraSession delegate, CameraState config) {
        this.delegate = delegate;
        this.config = config;
        SessionCallback callbacks = config.sessionCallback;
        CameraSettings settings = delegate.getSessionWrapper();
        // The callback is prepared before the settings wrapper is built, once for each wrapper
        // created.
        callbacks.prepare();
        // Built once here, so every getSessionWrapper call returns this same wrapper rather than
        // asking the delegate.
        cameraSettings = new CameraSettingsImpl(settings);
    }

    @Override
    public final CameraConfig getCameraConfig() {
        return config;
    }

    @Override
    public final CallbackSource getCaptureSource() {
        return delegate.getCaptureSource();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    @Override
    public final RequestEntry getRequestBuilder() {
        return delegate.getRequestBuilder();
    }

    @Override
    public final void addSessionCallback(SessionCallback callback) {
        delegate.addSessionCallback(callback);
    }

    @Override
    public final void addCaptureRequest(UseCaseRef useCase) {
        delegate.addCaptureRequest(useCase);
    }

    @Override
    public final void addAllCaptureRequests(Collection requests) {
        delegate.addAllCaptureRequests(requests);
    }

    @Override
    public final boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public final void setConfigs(ArrayList configs) {
        delegate.setConfigs(configs);
    }

    @Override
    public final boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public final void setFlashEnabled(boolean enabled) {
        delegate.setFlashEnabled(enabled);
    }

    @Override
    public final CameraConfig getCameraSettings() {
        // Returns the same CameraState as getCameraConfig, not anything from the delegate.
        return config;
    }

    @Override
    public final void removeCaptureRequest(UseCaseRef useCase) {
        delegate.removeCaptureRequest(useCase);
    }

    @Override
    public final CameraSettings getSessionWrapper() {
        return cameraSettings;
    }

    @Override
    public final void removeRequest(UseCaseRef useCase) {
        delegate.removeRequest(useCase);
    }

    @Override
    public final SessionCallback getSessionCallbacks() {
        // Taken from the delegate rather than from the CameraState whose callback was prepared in
        // the constructor.
        return delegate.getSessionCallbacks();
    }

    @Override
    public final void setRequest(UseCaseRef useCase) {
        delegate.setRequest(useCase);
    }
}
