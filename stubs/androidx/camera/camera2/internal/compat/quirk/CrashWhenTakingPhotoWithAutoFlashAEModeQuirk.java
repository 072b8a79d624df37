// Stand-in for androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk (CameraX camera-camera2, not
// served on Maven Central). The project only names the class, to look the quirk up in a quirk list
// (unnamed.QuirkSource); no member of it is called.
package androidx.camera.camera2.internal.compat.quirk;

public class CrashWhenTakingPhotoWithAutoFlashAEModeQuirk {
}
