/*
 * Sets two quirk flags, and which quirks they reflect depends on smallIconInt. Value 1 checks the
 * capture-intent preview quirk and the video-snapshot quirk. Any other value checks the two
 * auto-flash quirks.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import java.util.ArrayList;

public final class CameraQuirkFlags {
    public final boolean hasPreviewQuirk;
    public final boolean hasVideoSnapshotQuirk;

    public CameraQuirkFlags(QuirkSource quirkSource, int smallIconInt) {
        switch (smallIconInt) {
            case 1:
                boolean applicable = false;
                // The preview flag is set only if some found quirk's a() returns true. Finding the
                // quirk alone is not enough. An empty list leaves it false.
                ArrayList<CaptureIntentPreviewQuirk> findQuirks = quirkSource.findQuirks(CaptureIntentPreviewQuirk.class);

                int smallIcon_ = findQuirks.size();
                for (int i = 0; i < smallIcon_; i++) {
                    if (findQuirks.get(i).a()) {
                        applicable = true;
                        break;
                    }
                }

                this.hasPreviewQuirk = applicable;
                this.hasVideoSnapshotQuirk = quirkSource.hasQuirk(ImageCaptureFailedForVideoSnapshotQuirk.class);
                return;
            default:
                this.hasPreviewQuirk = quirkSource.hasQuirk(ImageCaptureFailWithAutoFlashQuirk.class);
                // Unlike the other three flags, this one is looked up in the shared dispatcher
                // rather than in quirkSource. It is true when that lookup returns non-null.
                this.hasVideoSnapshotQuirk = DispatcherHolder.sharedDispatcher.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null;
                return;
        }
    }
}
