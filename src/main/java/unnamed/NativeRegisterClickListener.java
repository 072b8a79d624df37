/*
 * Dispatches taps on the register screens to NativeRegisterActivity actions, choosing the action
 * by the index fixed at construction, so one listener class serves many buttons. Most cases call a
 * single activity method. Case 1 builds a customer search dialog whose result list a PosUiTask
 * fills, case 2 drops the customer context and re-renders, and case 7 offers head counts through
 * an AlertDialog. An index with no case of its own re-renders the current screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbeto.pos.NativeRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeRegisterClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick: values 0 to 7 have their own case, and any other value falls
     * to renderScreen.
     */
    public final int index;
    public final NativeRegisterActivity activity;

    public NativeRegisterClickListener(NativeRegisterActivity nativeRegisterActivity, int i) {
        this.index = i;
        this.activity = nativeRegisterActivity;
    }

    @Override
    public final void onClick(View view) {
        NativeRegisterActivity nativeRegisterActivity = this.activity;
        switch (this.index) {
            case 0:
                nativeRegisterActivity.showUnavailableScreen();
                return;
            case 1:
                {
                    // Customer picker dialog with a live search field
                    Dialog dialog = new Dialog(nativeRegisterActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayout layout = ViewFactory.createVerticalLayout(nativeRegisterActivity);
                    // The same 18dp padding goes on the left, top and right, while the bottom gets
                    // 12dp.
                    int padding = ViewFactory.dp(nativeRegisterActivity, 18.0F);
                    layout.setPadding(padding, padding, padding, ViewFactory.dp(nativeRegisterActivity, 12.0F));
                    layout.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(nativeRegisterActivity, 22.0F), 0, 0));
                    layout.addView(ViewFactory.createTextView(nativeRegisterActivity,
                            "\u0ec0\u0ea5\u0eb7\u0ead\u0e81\u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2", 19.0F, -15195600,
                            true));
                    TextView searchInput = nativeRegisterActivity.createInputField(1,
                            "\u0e8a\u0eb7\u0ec8 / \u0ec0\u0e9a\u0eb5\u0ec2\u0e97 / \u0ea5\u0eb0\u0eab\u0eb1\u0e94");
                    layout.addView(searchInput, ViewFactory.createMarginParams(nativeRegisterActivity, -1,
                            ViewFactory.dp(nativeRegisterActivity, 48.0F), 10));
                    LinearLayout resultList = ViewFactory.createVerticalLayout(nativeRegisterActivity);
                    ScrollView scrollView = new ScrollView(nativeRegisterActivity);
                    scrollView.addView(resultList);
                    // The result list sits in a fixed 360dp-high scroll area, so long result lists
                    // scroll inside the dialog instead of stretching it.
                    layout.addView(scrollView, new LinearLayout.LayoutParams(-1, ViewFactory.dp(nativeRegisterActivity, 360.0F)));
                    // A one-element array gives the search task a mutable int starting at 0, which
                    // a plain local could not be once captured.
                    int[] searchState = {0};
                    TaggedConsumer pickHandler = new TaggedConsumer(nativeRegisterActivity, resultList, dialog, 0);
                    PosUiTask search = new PosUiTask(nativeRegisterActivity, searchInput,
                            pickHandler, searchState, dialog, 2);
                    // Ties edits in the search field to the same search task, so the list can be
                    // refreshed as the user types.
                    searchInput.addTextChangedListener(new TextChangedRunner(search, 1));
                    // Runs the search once up front so the list has content before any typing.
                    search.run();
                    dialog.setContentView(layout);
                    Window window = dialog.getWindow();
                    // getWindow may return null; when present, the transparent window background
                    // lets the rounded layout background show, with the width from the activity
                    // and the height as wrap_content (-2).
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setLayout(nativeRegisterActivity.dialogWidth(), -2);
                    }
                    dialog.show();
                    return;
                }
            case 2:
                // Only a context carrying a customerOrderId empties the cart; otherwise the cart
                // keeps its items and is only repriced under the empty context.
                if (nativeRegisterActivity.context.has("customerOrderId")) {
                    nativeRegisterActivity.cartItems = new JSONArray();
                }
                nativeRegisterActivity.context = new JSONObject();
                // Repricing and saving both happen before any redraw, so the screen shown reflects
                // the cleared context.
                nativeRegisterActivity.repriceDraftLines();
                nativeRegisterActivity.persistDraft();
                // On the cart screen showCart is called directly; every other screen goes through
                // renderScreen.
                if ("cart".equals(nativeRegisterActivity.currentScreen)) {
                    nativeRegisterActivity.showCart();
                    return;
                } else {
                    nativeRegisterActivity.renderScreen();
                    return;
                }
            case 3:
                nativeRegisterActivity.showOperations();
                return;
            case 4:
                nativeRegisterActivity.showHistory();
                return;
            case 5:
                // Cached lookups are dropped first, then the load-request screen opens with an
                // empty string argument.
                nativeRegisterActivity.lookupCache.clear();
                nativeRegisterActivity.showLoadRequestScreen("");
                return;
            case 6:
                nativeRegisterActivity.openNewStoreDialog();
                return;
            case 7:
                {
                    // Pick a head count from 2 to 10
                    String[] counts = {"2", "3", "4", "5", "6", "7", "8", "9", "10"};
                    // The tapped position goes to PrintMenuClickListener mode 1, so position 0 is
                    // "2" and position 8 is "10"; the negative button has no listener and only
                    // closes the dialog.
                    new AlertDialog.Builder(nativeRegisterActivity).setTitle("\u0e88\u0eb3\u0e99\u0ea7\u0e99\u0e84\u0ebb\u0e99")
                            .setItems(counts, new PrintMenuClickListener(nativeRegisterActivity, 1))
                            .setNegativeButton("\u0e8d\u0ebb\u0e81\u0ec0\u0ea5\u0eb5\u0e81", null).show();
                    return;
                }
            default:
                nativeRegisterActivity.renderScreen();
                return;
        }
    }
}
