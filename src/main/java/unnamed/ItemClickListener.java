/*
 * Opens the image viewer when a listed item is clicked, passing the image URL and the item's
 * "name" field that were captured when the listener was built. Each click reads only these fixed
 * fields, so one listener instance stays bound to one item.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final OwnerActivity activity;
    public final String url;
    public final JSONObject item;

    /**
     * Binds the activity, image URL, item JSON and view mode once; every later click reuses
     * exactly these values.
     */
    public ItemClickListener(OwnerActivity instance, String imageUrl, JSONObject data, int viewMode) {
        mode = viewMode;
        activity = instance;
        url = imageUrl;
        item = data;
    }

    @Override
	public final void onClick(View view) {
        int viewMode;
        JSONObject product;
        String imageUrl;
        OwnerActivity ref;
        viewMode = mode;
        product = item;
        imageUrl = url;
        ref = activity;
        // Both branches call showImageViewer with identical arguments, so any mode value produces
        // the same viewer call.
        switch (viewMode) {
            case 0: {
                ref.showImageViewer(imageUrl, product.optString("name"));
                return;
            }
            default: {
                ref.showImageViewer(imageUrl, product.optString("name"));
                return;
            }
        }
    }
}
