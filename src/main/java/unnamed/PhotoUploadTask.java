package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.dalbeto.pos.OwnerActivity;

/**
 * Puts a photo picked for the product form into the form, on the UI thread. The photo travels as
 * base64 JPEG (no line breaks) with the product save. Kind 0: one more gallery image (at most 8
 * in the strip); kind 1: the main photo, which replaces the shown one.
 */
public final class PhotoUploadTask implements Runnable {
    public final int kind;
    public final OwnerActivity activity;
    public final String data;
    public final Bitmap bitmap;

    public PhotoUploadTask(OwnerActivity activity, String data, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        OwnerActivity a = activity;
        switch (kind) {
            case 0:
                if (a.imageStripCount >= 8) {
                    return;
                }
                a.uploadedUrls.add(data);
                a.addThumbnail(null, bitmap, true);
                return;
            case 1:
                a.selectedImage = data;
                if (a.imageView != null) {
                    a.imageView.setImageBitmap(bitmap);
                }
                if (a.addLabel != null) {
                    a.addLabel.setVisibility(View.GONE);
                }
                if (a.savedFlags != null) {
                    a.savedFlags[0] = true;
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
