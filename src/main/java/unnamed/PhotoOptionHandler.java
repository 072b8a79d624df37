package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

/**
 * The photo menu of the product edit form. With a photo the rows are view, take a new one, pick
 * from the gallery and remove; without one only take and pick. removed[0] tells the save listener
 * to drop the stored photo; changed[0] marks the form as edited.
 */
public final class PhotoOptionHandler implements ItemPicker {
    public final OwnerActivity activity;
    public final boolean hasImage;
    public final String imagePath;
    public final JSONObject product;
    public final boolean[] removed;
    public final ImageView imageView;
    public final TextView addLabel;
    public final boolean[] changed;

    public PhotoOptionHandler(OwnerActivity activity, boolean hasImage, String imagePath, JSONObject product, boolean[] removed, ImageView imageView, TextView addLabel, boolean[] changed) {
        this.activity = activity;
        this.hasImage = hasImage;
        this.imagePath = imagePath;
        this.product = product;
        this.removed = removed;
        this.imageView = imageView;
        this.addLabel = addLabel;
        this.changed = changed;
    }

    @Override
    public final void onItemSelected(int which) {
        // Without a photo the menu has no "view" row, so its rows sit one lower.
        int option = hasImage ? which : which + 1;
        switch (option) {
            case 0:
                // A photo picked in this form is not on the server yet, so only a stored one opens.
                if (activity.selectedImage == null) {
                    activity.showImageViewer(imagePath, product.optString("name"));
                }
                return;
            case 1:
                activity.multiPickMode = false;
                activity.startCameraCapture();
                return;
            case 2:
                activity.multiPickMode = false;
                try {
                    activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 42);
                } catch (Exception e) {
                    Toast.makeText(activity, "\u0ec0\u0e9b\u0eb5\u0e94\u0e84\u0eb1\u0e87\u0eae\u0eb9\u0e9a\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                activity.selectedImage = null;
                removed[0] = true;
                changed[0] = true;
                imageView.setImageDrawable(null);
                addLabel.setVisibility(View.VISIBLE);
                return;
        }
    }
}
