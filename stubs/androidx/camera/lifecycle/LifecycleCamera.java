// Stand-in for androidx.camera.lifecycle.LifecycleCamera (CameraX camera-lifecycle, not served on
// Maven Central): the camera that use cases were bound to for a lifecycle. Only what the project
// calls, under the short names its copy uses: a() is the camera info (getCameraInfo()), and
// R.P.R.h(on) is the path from the camera's use case adapter through its camera control to the
// torch switch (enableTorch(on)).
package androidx.camera.lifecycle;

public final class LifecycleCamera {

    /** Turns the torch of the bound camera on or off. */
    public interface Torch {
        void h(boolean on);
    }

    /** The camera control; R is its torch. */
    public static final class Control {
        public final Torch R;

        public Control(Torch torch) {
            this.R = torch;
        }
    }

    /** The use case adapter; P is its camera control. */
    public static final class Adapter {
        public final Control P;

        public Adapter(Control control) {
            this.P = control;
        }
    }

    public final Object cameraInfo;
    public final Adapter R;

    public LifecycleCamera(Object cameraInfo, Torch torch) {
        this.cameraInfo = cameraInfo;
        this.R = new Adapter(new Control(torch));
    }

    /** The camera info (what the camera has, e.g. a flash unit). */
    public Object a() {
        return this.cameraInfo;
    }
}
