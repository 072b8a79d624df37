package unnamed;

import android.hardware.camera2.CaptureResult;

/**
 * One Runnable, a role per kind.
 * 8: a capture result posted by the dashboard's forwarder role to its host's handler; running it
 *    hands the result to the dispatcher of the forwarder's camera.
 */
public final class PostTask implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;
    public final boolean flag;

    public PostTask(DashboardController controller, CaptureResult result, int kind, boolean flag) {
        this.target = controller;
        this.value = result;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                ((DashboardController) target).forwardResult((CaptureResult) value);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
