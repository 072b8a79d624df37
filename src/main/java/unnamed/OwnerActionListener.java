/*
 * Click handler for the owner screen whose behaviour is fixed by the constructor used. Mode 0
 * handles a tap on a product image, and mode 1 asks for confirmation before a product action. The
 * two modes store different types in data and target, so onClick casts them by mode.
 */
package unnamed;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

final public class OwnerActionListener implements View.OnClickListener
{
    public final int mode;
    public final OwnerActivity activity;
    public final boolean editable;
    public final JSONObject item;
    public final String imagePath;
    /**
     * Holds the boolean[] passed as dataFlags in mode 0 and the Button in mode 1.
     */
    public final Object data;
    public final TextView messageView;
    public final boolean[] flags;
    /**
     * Holds the ImageView in mode 0 and the Dialog in mode 1.
     */
    public final KeyEvent.Callback target;

    /**
     * Arrays are passed by reference, so PhotoOptionHandler later receives the same flag arrays
     * this listener holds.
     */
    public OwnerActionListener(OwnerActivity activity, boolean editable, String imagePath, JSONObject item, boolean[] flags, ImageView imageView, TextView messageView, boolean[] dataFlags)
    {
        this.mode = 0;

        this.activity = activity;
        this.editable = editable;
        this.imagePath = imagePath;
        this.item = item;
        this.flags = flags;
        this.target = imageView;
        this.messageView = messageView;
        this.data = dataFlags;
    }

    public OwnerActionListener(OwnerActivity activity, Button button, boolean editable, TextView messageView, JSONObject item, boolean[] flags, Dialog dialog, String imagePath)
    {
        this.mode = 1;

        this.activity = activity;
        this.editable = editable;
        this.item = item;
        this.imagePath = imagePath;
        this.data = button;
        this.messageView = messageView;
        this.flags = flags;
        this.target = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        switch (mode)
        {
            case 0:
            {
                boolean hasImage = false;
                final OwnerActivity activity = this.activity;

                // When not editable, a tap only opens the viewer, and only for a path under
                // "/uploads/"; other paths do nothing.
                if (!editable)
                {
                    if (imagePath.startsWith("/uploads/"))
                        activity.showImageViewer(this.imagePath, this.item.optString("name"));
                }
                else
                {
                    // An image counts as present when one has just been selected, or when the
                    // stored path is an uploaded one and flags[0] is not set. With an image the
                    // dialog offers four options, otherwise two.
                    if (activity.selectedImage != null || (imagePath.startsWith("/uploads/") && !flags[0]))
                        hasImage = true;

                    final String[] message = hasImage ? new String[]{"ເບິ່ງຮູບ", "\u0e96\u0ec8\u0eb2\u0e8d\u0eae\u0eb9\u0e9a\u0ec3\u0edd\u0ec8", "ເລືອກຈາກຄັງຮູບ", "ລຶບຮູບ"} : new String[]{"ຖ່າຍຮູບ", "ເລືອກຈາກຄັງຮູບ"};
                    activity.showChoiceDialog("ຮູບສິນຄ້າ", message, -1, new PhotoOptionHandler(activity, hasImage, imagePath, item, flags, ((ImageView) target), messageView, ((boolean[]) data)));
                }
                return;
            }

            default:
            {
                Button button = ((Button) this.data);
                final Dialog dialog = (Dialog) this.target;


                // editable picks one of two title and message texts around the product name. The
                // alert's confirmation runs DeleteProductTask with the same state this listener
                // holds.
                final String title = new StringBuilder()
                        .append(editable ? "\u0ec0\u0e81\u0eb1\u0e9a \u201c" : "\u0ea5\u0eb6\u0e9a \u201c")
                        .append(item.optString("name"))
                        .append(editable ? "\u201d \u0ec0\u0e82\u0ebb\u0ec9\u0eb2\u0e84\u0eb1\u0e87?" : "\u201d \u0e96\u0eb2\u0ea7\u0ead\u0e99?")
                        .toString();

                final String message = this.editable ? "\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\u0e88\u0eb0\u0eab\u0eb2\u0e8d\u0e88\u0eb2\u0e81\u0edc\u0ec9\u0eb2\u0e82\u0eb2\u0e8d \u0ec1\u0ea5\u0eb0 \u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2\n\u0e9b\u0eb0\u0eab\u0ea7\u0eb1\u0e94\u0e9a\u0eb4\u0e99 \u0ec1\u0ea5\u0eb0 \u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81\u0e8d\u0eb1\u0e87\u0ea2\u0eb9\u0ec8\u0e84\u0ebb\u0e9a" : "ລຶບແລ້ວກູ້ຄືນບໍ່ໄດ້";

                final OwnerActivity activity = this.activity;


                final TextView messageView = this.messageView;
                final boolean[] flags = this.flags;

                final String imagePath = this.imagePath;


                final DeleteProductTask task = new DeleteProductTask(activity, button, editable, messageView, item, flags, dialog, imagePath);
                ViewFactory.showDialog(activity, "alert", title, message, "ຍົກເລີກ", imagePath, task);

                return;
            }
        }
    }
}
