/*
 * Runs one NativeRegisterActivity action, selected by the step fixed at construction. Most steps
 * only call into the activity to render or switch screens, show a fixed message, or finish it.
 * Steps 1, 12 and 22 block on a load or a sleep and then post follow-up work with runOnUiThread.
 * Steps 9, 10 and 13 empty the cart, and steps 10 and 13 also drop the device cookie and return to
 * pairing. Step 26 builds the full-screen product picker dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.ScanCamActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RegisterActivityTask implements Runnable {
    @Override
    public final void run() {
        // Steps 0 and 23 do the same thing, as do steps 14 and 18.
        switch (step) {
            case 0: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.renderScreen();
                return;
            }
            case 1: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                Set immutable;
                // The copy is taken under the same lock as the later comparison, so a change
                // another thread makes to pendingIds while loadLiveStatus runs shows up as a
                // difference. A null status skips the comparison entirely.
                synchronized (activity.pendingIds) { immutable = new HashSet<>(activity.pendingIds); }
                if (activity.loadLiveStatus() != null) {
                    boolean unchanged;
                    synchronized (activity.pendingIds) { unchanged = immutable.equals(activity.pendingIds); }
                    if (!unchanged) activity.runOnUiThread(new RegisterActivityTask(activity, 7));
                }
                return;
            }
            case 2: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // The last customer id is cleared before the route screen is built.
                activity.lastCustomerId = "";
                activity.buildRouteScreen();
                return;
            }
            case 3: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.showStaffLogin();
                return;
            }
            case 4: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.buildRouteScreen();
                return;
            }
            case 5: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // Forwards the filter in pendingValue at run time, not at construction.
                activity.showLoadRequestScreen(activity.pendingValue);
                return;
            }
            case 6: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.loadMenu();
                return;
            }
            case 7: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // Only the sell screen is redrawn, so a pending-id change that step 1 reports
                // while another screen is open has no visible effect.
                if ("sell".equals(activity.currentScreen)) {
                    activity.renderScreen();
                }
                return;
            }
            case 8: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.showMessage("\u0e95\u0ec9\u0ead\u0e87\u0ead\u0eb0\u0e99\u0eb8\u0e8d\u0eb2\u0e94 Bluetooth (\u0ead\u0eb8\u0e9b\u0eb0\u0e81\u0ead\u0e99\u0ec3\u0e81\u0ec9\u0e84\u0ebd\u0e87) \u0e88\u0eb6\u0ec8\u0e87\u0e9e\u0eb4\u0ea1\u0ec4\u0e94\u0ec9");
                return;
            }
            case 9: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // The emptied cart is persisted before rendering, so the stored draft matches what
                // is shown.
                activity.cartItems = new JSONArray(); activity.context = new JSONObject(); activity.persistDraft(); activity.renderScreen();
                return;
            }
            case 10: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // Unpairing is refused while the outbox holds anything, a refund is pending, the
                // cart has items, or cash movements are recorded. In that case the message is
                // shown and nothing is cleared.
                if (activity.offlineStore.getOutbox().length() > 0 || activity.offlineStore.pendingRefund() != null || activity.cartItems.length() > 0 || activity.offlineStore.getCashMovements().length() > 0) { activity.showMessage("\u0e95\u0ec9\u0ead\u0e87 sync \u0e9a\u0eb4\u0e99, \u0e88\u0eb1\u0e94\u0e81\u0eb2\u0e99\u0e81\u0eb0\u0e95\u0ec8\u0eb2 \u0ec1\u0ea5\u0eb0\u0e9b\u0eb4\u0e94\u0e81\u0eb0\u0e81\u0ec8\u0ead\u0e99"); return; }
                // Unlike step 13, the result of clearAllIfSynced is not checked here: the cookie
                // is cleared first and pairing is shown either way.
                activity.api.clearDeviceCookie(); activity.cartItems = new JSONArray(); activity.offlineStore.clearAllIfSynced(); activity.config2 = null; activity.showPairing();
                return;
            }
            case 11: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // Without a device cookie, the activity closes instead of loading the menu.
                if (activity.api.hasDeviceCookie()) activity.loadMenu();
                else activity.finish();
                return;
            }
            case 12: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // Waits 2.5 s, then loads the bootstrap off the UI thread and hands it to
                // ActivityRunnable mode 8. Any failure is dropped without a message.
                try { Thread.sleep(2500L); JSONObject b = activity.loadBootstrap(); activity.runOnUiThread(new ActivityRunnable(activity, b, 8)); } catch (Exception ex) { }
                return;
            }
            case 13: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // The api and cart are reset only once the flush succeeds. If it fails, they stay
                // as they were, config2 is kept and setup is not shown.
                if (!activity.offlineStore.clearAllIfSynced()) { activity.showMessage("\u0e8d\u0eb1\u0e87\u0ea1\u0eb5\u0e9a\u0eb4\u0e99\u0ea5\u0ecd sync \u2014 \u0e8d\u0ec9\u0eb2\u0e8d\u0e9a\u0ecd\u0ec8\u0ec4\u0e94\u0ec9"); return; }
                activity.api.clearDeviceCookie(); activity.cartItems = new JSONArray();
                activity.config2 = null; activity.showPairing();
                return;
            }
            case 14: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.buildPaymentView();
                return;
            }
            case 15: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.sendToKitchen();
                return;
            }
            case 16: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // busy is cleared whatever screen is current. The operations list is rebuilt only
                // if it is still showing, which is how AppointmentActionTask refreshes it after a
                // successful action.
                activity.busy = false;
                if (activity.currentScreen.equals("operations")) {
                    activity.showOperations();
                }
                return;
            }
            case 17: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.showMessage("\u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9a\u0ecd\u0ec8\u0eaa\u0eb3\u0ec0\u0ea5\u0eb1\u0e94 \u00b7 \u0e81\u0ea7\u0e94\u0ead\u0eb4\u0e99\u0ec0\u0e95\u0eb5\u0ec0\u0e99\u0eb1\u0e94");
                return;
            }
            case 18: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.buildPaymentView();
                return;
            }
            case 19: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.showMessage("\u0e95\u0ec9\u0ead\u0e87\u0ead\u0ead\u0e99\u0ea5\u0eb2\u0e8d \u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u0e81\u0ea7\u0e94 PIN \u0eab\u0ebb\u0ea7\u0edc\u0ec9\u0eb2");
                return;
            }
            case 20: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.finish();
                return;
            }
            case 21: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.confirmExit();
                return;
            }
            case 22: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // A successful load goes to ActivityRunnable mode 0, and a failure goes to
                // ErrorDisplayTask mode 0, both on the UI thread.
                try { JSONObject b = activity.loadBootstrap(); activity.runOnUiThread(new ActivityRunnable(activity, b, 0)); } catch (Exception ex) { activity.runOnUiThread(new ErrorDisplayTask(activity, ex, 0)); }
                return;
            }
            case 23: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.renderScreen();
                return;
            }
            case 24: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.showOperations();
                return;
            }
            case 25: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                activity.showCart();
                return;
            }
            case 26: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // The dialog uses the platform's full-screen material light theme without an
                // action bar.
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
                // Full-screen product picker with a solid background on the root.
                LinearLayout box = ViewFactory.createVerticalLayout(activity); box.setBackgroundColor(0xFFF6F7F9); ViewFactory.applyWindowInsets(box);
                // In this header row, the title added with weight 1 takes the free width and
                // pushes the close button to the end.
                LinearLayout hd = ViewFactory.createHorizontalRow(activity); hd.setGravity(Gravity.CENTER_VERTICAL);
                hd.setPadding(ViewFactory.dp(activity, 14.0F), ViewFactory.dp(activity, 10.0F), ViewFactory.dp(activity, 10.0F), ViewFactory.dp(activity, 10.0F));
                hd.setBackgroundColor(0xFFFFFFFF);
                hd.addView(ViewFactory.createTextView(activity, "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", 18.0F, 0xFF182230, true), ViewFactory.createWeightParams(1.0F));
                // DialogDismissListener mode 2 is attached to the close pill with this dialog.
                View closeBtn = ViewFactory.createIconButton(activity, "\u2715"); closeBtn.setOnClickListener(new DialogDismissListener(dialog, 2)); hd.addView(closeBtn); box.addView(hd);

                LinearLayout listBox = ViewFactory.createVerticalLayout(activity);
                listBox.setPadding(ViewFactory.dp(activity, 12.0F), 0, ViewFactory.dp(activity, 12.0F), ViewFactory.dp(activity, 12.0F));
                EditText search = activity.createInputField(InputType.TYPE_CLASS_TEXT, "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2 / \u0e9a\u0eb2\u0ec2\u0e84\u0e94"); search.setText(activity.searchText);
                // The search field goes into box, not listBox, so it stays above the scrolling
                // list. The margins set on the next line replace whatever margins
                // createMarginParams gave it, leaving no bottom margin.
                box.addView(search, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 48.0F), 10));
                ((LinearLayout.LayoutParams) search.getLayoutParams()).setMargins(ViewFactory.dp(activity, 12.0F), ViewFactory.dp(activity, 10.0F), ViewFactory.dp(activity, 12.0F), 0);
                LinearLayout cats = ViewFactory.createHorizontalRow(activity);
                cats.setPadding(ViewFactory.dp(activity, 12.0F), ViewFactory.dp(activity, 10.0F), ViewFactory.dp(activity, 12.0F), ViewFactory.dp(activity, 8.0F));
                HorizontalScrollView catsScroll = new HorizontalScrollView(activity); catsScroll.setHorizontalScrollBarEnabled(false); catsScroll.addView(cats); box.addView(catsScroll);
                // The category bar re-renders itself through this holder.
                final Runnable[] renderCats = new Runnable[1];
                // The holder is passed in while still empty and is filled on the next line, before
                // the first run, so the task already finds itself in renderCats[0].
                ActionRunnable4 catsTask = new ActionRunnable4(activity, cats, renderCats, listBox, 8);
                renderCats[0] = catsTask;
                // This first run fills the category row synchronously, before the dialog is shown.
                catsTask.run();
                // The field starts from activity.searchText, and each edit drives
                // LayoutTextWatcher mode 1 against listBox.
                search.addTextChangedListener(new LayoutTextWatcher(activity, listBox, 1));
                // A height of 0 with weight 1 lets the scrolling list take whatever height the
                // header, search field and category bar leave.
                ScrollView boxScroll = new ScrollView(activity); boxScroll.addView(listBox); box.addView(boxScroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));

                // Fills listBox with the initial product grid before the content is attached.
                activity.renderProductGrid(listBox);
                dialog.setContentView(box);
                dialog.setOnDismissListener(new RegisterDismissListener(activity, dialog, 0));
                // The activity keeps this dialog in its dialog field, and the dismiss listener set
                // just above receives the same instance.
                activity.dialog = dialog;
                dialog.show();
                // After show, the window is stretched to MATCH_PARENT in both directions.
                // getWindow can return null, hence the check.
                Window w = dialog.getWindow(); if (w != null) w.setLayout(-1, -1);
                return;
            }
            case 27: {
                Activity activity = NativeRegisterActivity;
                // The scan result comes back to the activity's onActivityResult with request code
                // 81.
                activity.startActivityForResult(new Intent(activity, ScanCamActivity.class), 81);
                return;
            }
            case 28: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                Button btn = new Button(activity);
                // Only when not busy: the button is disabled and dimmed, then NativeRegisterTask
                // mode 0 runs on a new thread.
                if (!activity.busy) {
                    btn.setEnabled(false);
                    btn.setAlpha(0.5F);
                    new Thread(new NativeRegisterTask(activity, btn, 0)).start();
                }
                return;
            }
            default: {
                NativeRegisterActivity activity = NativeRegisterActivity;
                // Any step not matched above opens the register's settings page.
                activity.showSettings();
                return;
            }
        }
    }
    public RegisterActivityTask(NativeRegisterActivity nativeRegisterActivity, int i) {
        step = i;
        NativeRegisterActivity = nativeRegisterActivity;
    }
    /**
     * Selects the branch in run, and one instance always performs the same step.
     */
    public final int step;
    public final NativeRegisterActivity NativeRegisterActivity;
}
