/*
 * Handles a selection from one of two pick lists in OwnerActivity, chosen by kind: kind 0 picks
 * the photo source and any other kind picks the reporting period.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalbeto.pos.OwnerActivity;

public final class ImagePickerCallback2 implements ItemPicker {
    public final int kind;
    public final OwnerActivity activity;

    public ImagePickerCallback2(OwnerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(int i) {
        switch (this.kind) {
            case 0:
                // Set before branching, so it is on whether the camera or the gallery is chosen.
                this.activity.multiPickMode = true;
                if (i == 0) {
                    this.activity.startCameraCapture();
                    return;
                }
                // at most 8 images in total
                int max = Math.max(1, 8 - this.activity.imageStripCount);
                Intent intent = Build.VERSION.SDK_INT >= 33 ? new Intent("android.provider.action.PICK_IMAGES") : new Intent("android.intent.action.GET_CONTENT").setType("image/*").putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                // The limit is only passed on API 33 and later, and is capped by the system's own
                // maximum; with just one slot left it is not passed.
                if (Build.VERSION.SDK_INT >= 33 && max > 1) {
                    intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", Math.min(max, MediaStore.getPickImagesMaxLimit()));
                }
                try {
                    // Request code 42 marks this result when it returns to the activity; if no app
                    // can handle the intent, a toast is shown instead.
                    this.activity.startActivityForResult(intent, 42);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this.activity, "\u0ec0\u0e9b\u0eb5\u0e94\u0e84\u0eb1\u0e87\u0eae\u0eb9\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // Takes the first column of row i in periodOptions as the new period, then clears
                // cached data, redraws and reloads the summary.
                this.activity.period = OwnerActivity.periodOptions[i][0];
                this.activity.currentData = null;
                this.activity.render();
                this.activity.loadSummary(true);
                return;
        }
    }
}
