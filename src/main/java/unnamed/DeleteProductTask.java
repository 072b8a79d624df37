/*
 * Deletes or archives a product in two steps, where the kind field decides which step run
 * performs. A kind 0 instance locks the button, shows a progress label, hides the message view and
 * starts a thread running a kind 1 copy. The kind 1 copy sends the DELETE request, then posts
 * ActionRunnable3 on success or ActionRunnable4 on failure back through runOnUiThread.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import org.json.JSONObject;

public final class DeleteProductTask implements Runnable {
    public final Button button;
    public final Dialog dialog;
    public final boolean[] flags;
    public final JSONObject product;
    public final OwnerActivity activity;
    public final String message;
    public final boolean archive;
    public final TextView messageView;
    public final int kind;

    public DeleteProductTask(OwnerActivity activity, Button button, boolean archive, TextView textView, JSONObject product, boolean[] flags, Dialog dialog, String message) {
        kind = 0;
        this.activity = activity;
        this.button = button;
        this.archive = archive;
        this.messageView = textView;
        this.product = product;
        this.flags = flags;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // The button is disabled before the worker starts, so a second tap cannot launch
                // another request while this one runs.
                this.button.setEnabled(false);
                final boolean archive = this.archive;
                // One of two progress texts is chosen, depending on whether the product is being
                // archived or deleted.
                this.button.setText(archive ? "ກຳລັງເກັບ\u2026" : "ກຳລັງລຶບ\u2026");
                this.button.setAlpha(0.75f);
                this.messageView.setVisibility(View.GONE);
                // The same fields go to the kind 1 constructor, so the network call runs on the
                // new thread rather than on the caller's.
                new Thread(new DeleteProductTask(this.activity, this.product, this.archive, this.flags, this.dialog, this.button, this.message, this.messageView)).start();
                break;
            }
            default: {
                final boolean archive = this.archive;
                final OwnerActivity activity = this.activity;
                final JSONObject product = this.product;
                final boolean[] flags = this.flags;
                final Dialog dialog = this.dialog;
                try {
                    new ApiClient(activity.authToken).request(
                                "DELETE", new StringBuilder().append("/api/mobile/products/").append(product.optString("id")).append(archive ? "?archive=1" : "").toString(), null);
                    // Both outcomes are posted through runOnUiThread because their handlers
                    // receive the dialog and the views.
                    activity.runOnUiThread(new ActionRunnable3(activity, flags, dialog, archive));
                } catch (Exception exception) {
                    // Any exception from the request is handed over together with the button, the
                    // message, the message view and the code 18.
                    activity.runOnUiThread(new ActionRunnable4(this.button, this.message, this.messageView, exception, 18));
                }
                break;
            }
        }
    }

    public DeleteProductTask(OwnerActivity activity, JSONObject product, boolean archive, boolean[] flags, Dialog dialog, Button button, String message, TextView textView) {
        kind = 1;
        this.activity = activity;
        this.product = product;
        this.archive = archive;
        this.flags = flags;
        this.dialog = dialog;
        this.button = button;
        this.message = message;
        this.messageView = textView;
    }
}
