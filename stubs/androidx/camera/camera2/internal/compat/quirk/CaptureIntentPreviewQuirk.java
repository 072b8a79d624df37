// Stand-in for androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk (CameraX
// camera-camera2, not served on Maven Central). The project's copy calls one member, under the
// short name a(): whether the quirk is worked around by using the preview capture intent, which
// CameraX answers true for by default.
package androidx.camera.camera2.internal.compat.quirk;

public interface CaptureIntentPreviewQuirk {
    default boolean a() {
        return true;
    }
}
