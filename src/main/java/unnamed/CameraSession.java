/*
 * This is the surface the use-case flows work against for an open camera: they read its config and
 * capture results, add and remove capture requests per use case, and switch settings such as
 * flash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An open camera as the use cases see it: its config, capture results, requests and settings.
 */
public interface CameraSession {
    /**
     * Both this and getCameraSettings return a CameraConfig, whose state holder is where observers
     * of opening and closing attach.
     */
    CameraConfig getCameraConfig();

    CallbackSource getCaptureSource();

    void setEnabled(boolean enabled);

    RequestEntry getRequestBuilder();

    void addSessionCallback(SessionCallback callback);

    void addCaptureRequest(UseCaseRef useCase);

    void addAllCaptureRequests(Collection requests);

    boolean isReady();

    void setConfigs(ArrayList configs);

    boolean isClosed();

    void setFlashEnabled(boolean enabled);

    CameraConfig getCameraSettings();

    void removeCaptureRequest(UseCaseRef useCase);

    CameraSettings getSessionWrapper();

    void removeRequest(UseCaseRef useCase);

    SessionCallback getSessionCallbacks();

    void setRequest(UseCaseRef useCase);
}
