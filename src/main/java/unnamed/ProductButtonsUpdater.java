/*
 * Runs one of two jobs for NativeRegisterActivity's product list. Mode 0 is meant for the UI
 * thread: only while currentScreen is "unavailable", it appends one button per non-service entry
 * of config2's products array to the layout. Products whose id is in pendingIds get a different
 * label prefix, text colour and background. Any other mode calls loadLiveStatus on the current
 * thread and then posts a mode-0 instance to the UI thread. pendingIds is read while synchronized
 * on that set.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductButtonsUpdater implements Runnable {
   public final NativeRegisterActivity activity;
   public final LinearLayout layout;
   /**
    * 0 builds the buttons; any other value refreshes the live status first and then rebuilds them.
    */
   public final int mode;

   public ProductButtonsUpdater(NativeRegisterActivity activity, LinearLayout layout, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.layout = layout;
   }

   @Override
   public final void run() {
        switch (mode) {
            case 0: {
                NativeRegisterActivity registerActivity = this.activity;
                ViewGroup container = this.layout;
                // On any other screen nothing is added.
                if ("unavailable".equals(registerActivity.currentScreen)) {
                    JSONArray products = registerActivity.config2.optJSONArray("products");

                    // A missing products array adds nothing, and null entries are skipped; buttons
                    // are appended after whatever the container already holds.
                    for (int i = 0; products != null && i < products.length(); ++i) {
                        JSONObject product = products.optJSONObject(i);
                        if (product == null) {
                            continue;
                        }

                        if ("service".equals(product.optString("type"))) {
                            continue;
                        }

                        String productId = product.optString("id");
                        boolean isPending;
                        // The lock is held only for the lookup, and the button is built from this
                        // snapshot of the pending state.
                        synchronized (registerActivity.pendingIds) {
                            isPending = registerActivity.pendingIds.contains(productId);
                        }

                        Button button = ViewFactory.createPrimaryButton(registerActivity, (new StringBuilder())
                                .append(isPending ? "\u26d4 \u0edd\u0ebb\u0e94 \u00b7 " : "\u2713 ")
                                .append(product.optString("name")).toString());
                        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        // Only pending products get the custom text colour and the rounded
                        // background; others keep createPrimaryButton's styling.
                        if (isPending) {
                            button.setTextColor(-4971722);
                            button.setBackground(ViewFactory.createRoundedBackground(-135956, ViewFactory.dp(registerActivity, 12.0F), ViewFactory.dp(registerActivity, 1.0F), -671033));
                        }

                        // The click listener receives the product id and the pending flag as
                        // computed when the button was built.
                        button.setOnClickListener(new BackgroundClickListener(registerActivity, productId, isPending));
                        container.addView(button, ViewFactory.createMarginParams(registerActivity, -1, ViewFactory.dp(registerActivity, 52.0F), 8));
                    }
                }
                break;
            }

            // Handles every mode other than 0.
            default: {
                NativeRegisterActivity registerActivity = this.activity;
                LinearLayout container = this.layout;
                // Runs on whatever thread runs this task, before the rebuild is posted.
                registerActivity.loadLiveStatus();

                // Rebuilds the product list on the UI thread afterwards
                registerActivity.runOnUiThread(new ProductButtonsUpdater(registerActivity, container, 0));
            }
        }
   }
}
