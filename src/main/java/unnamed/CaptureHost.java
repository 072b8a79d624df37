package unnamed;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Where capture results of several cameras go: the dispatcher registered for each camera, and the
 * handler results are posted on before they are dispatched.
 */
public final class CaptureHost {
    public final Map<CameraId, Dispatcher> dispatchers = new HashMap<>();
    public final Handler handler;

    public CaptureHost(Handler handler) {
        this.handler = handler;
    }
}
