/*
 * Handles clicks on a van stop or item record, choosing the action by the id given to the
 * constructor. Id 0 starts a load from the record's sourceId. Id 1 builds and shows a detail
 * dialog for the stop. Any other id adds one unit of the record's id to the activity's cart. The
 * dialog gives small arrays (the selected reason and the reason views) to the listeners it
 * creates, so a choice made in one listener can be read by another.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbeto.pos.VanActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VanDetailClickListener implements View.OnClickListener {
    public final int actionId;
    public final VanActivity activity;
    public final JSONObject stop;

    public VanDetailClickListener(VanActivity activity, JSONObject stop, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.stop = stop;
    }

    @Override
    public final void onClick(View view) {
        VanActivity activity;
        JSONObject stop;
        switch (this.actionId) {
            case 0:
                activity = this.activity;
                stop = this.stop;
                int i = VanActivity.ZERO_VALUE;
                // optString with a null fallback passes null to startLoad when sourceId is absent.
                activity.startLoad(stop.optString("sourceId", null));
                return;
            case 1:
                VanActivity activity2 = this.activity;
                stop = this.stop;
                int i2 = VanActivity.ZERO_VALUE;
                Dialog dialog = new Dialog(activity2);
                // Window features must be requested before setContentView, which this case calls
                // near its end.
                dialog.requestWindowFeature(1);
                LinearLayout verticalLayout = ViewFactory.createVerticalLayout(activity2);
                verticalLayout.setPadding(ViewFactory.dp(activity2, 20.0f), ViewFactory.dp(activity2, 20.0f), ViewFactory.dp(activity2, 20.0f), ViewFactory.dp(activity2, 16.0f));
                verticalLayout.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(activity2, 24.0f), 0, 0));
                TextView textView = ViewFactory.createTextView(activity2, stop.optString("name"), 20.0f, -15195600, true);
                verticalLayout.addView(textView);
                String[] details = new String[3];
                details[0] = stop.optString("route");
                details[1] = stop.optString("phone");
                details[2] = stop.optString("address");
                // Route, phone and address are passed together to joinNonEmpty to build one detail
                // line.
                TextView textView2 = ViewFactory.createTextView(activity2, VanActivity.joinNonEmpty(details), 13.0f, -10984332, false);
                LinearLayout.LayoutParams marginParams = ViewFactory.createMarginParams(activity2, -2, -2, 4);
                verticalLayout.addView(textView2, marginParams);
                // optDouble yields NaN when "ar" is missing, and NaN > 0 is false, so the balance
                // line appears only for a real positive amount.
                double outstanding = stop.optDouble("ar");
                if (outstanding > 0.0d) {
                    TextView textView3 = ViewFactory.createTextView(activity2,
                            "\u0edc\u0eb5\u0ec9\u0e84\u0ec9\u0eb2\u0e87 " + ViewFactory.formatInteger(stop.optDouble("ar"))
                            + " \u20ad \u2014 \u0ec0\u0e81\u0eb1\u0e9a\u0edc\u0eb5\u0ec9\u0e97\u0eb5\u0ec8 \u0ea5\u0eb9\u0e81\u0e84\u0ec9\u0eb2 / \u0ea5\u0eb9\u0e81\u0edc\u0eb5\u0ec9",
                            13.0f, -4971722, true);
                    LinearLayout.LayoutParams marginParams2 = ViewFactory.createMarginParams(activity2, -2, -2, 6);
                    verticalLayout.addView(textView3, marginParams2);
                }
                String phone = stop.optString("phone");
                // optString returns "" for a missing phone, so the call button appears only when a
                // number is present.
                if (!phone.isEmpty()) {
                    Button button = ViewFactory.createPrimaryButton(activity2, "\u0ec2\u0e97 ".concat(phone));
                    button.setOnClickListener(new PhoneCallClickListener(activity2, phone, 1));
                    LinearLayout.LayoutParams layoutParams = ViewFactory.createMarginParams(activity2, -1, ViewFactory.dp(activity2, 46.0f), 10);
                    verticalLayout.addView(button, layoutParams);
                }
                verticalLayout.addView(ViewFactory.createTextView(activity2, "\u0e9c\u0ebb\u0e99\u0e81\u0eb2\u0e99\u0ea2\u0ec9\u0ebd\u0ea1", 12.0f, -10984332, true), ViewFactory.createMarginParams(activity2, -2, -2, 14));
                EditText editText = new EditText(activity2);
                editText.setHint("\u0edd\u0eb2\u0e8d\u0ec0\u0eab\u0e94 (\u0e96\u0ec9\u0eb2\u0ea1\u0eb5)");
                editText.setSingleLine(true);
                editText.setTextSize(15.0f);
                editText.setTextColor(-15195600);
                editText.setPadding(ViewFactory.dp(activity2, 14.0f), 0, ViewFactory.dp(activity2, 14.0f), 0);
                editText.setBackground(ViewFactory.createRoundedBackground(-591879, ViewFactory.dp(activity2, 14.0f), 0, 0));
                // Each outcome pairs a code with its display label; the code picks the button
                // style and where the reason grid is placed.
                String[][] outcomes = new String[][]{{"sold", "\u0e82\u0eb2\u0e8d\u0ec1\u0ea5\u0ec9\u0ea7"},
                        {"ordered", "\u0eaa\u0eb1\u0ec8\u0e87\u0ea5\u0ec8\u0ea7\u0e87\u0edc\u0ec9\u0eb2"},
                        {"no_sale", "\u0e9a\u0ecd\u0ec8\u0e8a\u0eb7\u0ec9"},
                        {"closed", "\u0eae\u0ec9\u0eb2\u0e99\u0e9b\u0eb4\u0e94"}};
                LinearLayout verticalLayout2 = ViewFactory.createVerticalLayout(activity2);
                // The reason grid starts hidden; this method never shows it, and it is passed to
                // each outcome button's listener.
                verticalLayout2.setVisibility(View.GONE);
                // A one-element array serves as a mutable holder that the reason listeners and the
                // outcome listeners share.
                String[] selectedReason = new String[1];
                JSONObject vanData = activity2.vanData;
                // When vanData or its "reasons" array is missing, length is 0 and the grid stays
                // empty.
                JSONArray reasons = vanData == null ? null : vanData.optJSONArray("reasons");
                int length = reasons == null ? 0 : reasons.length();
                TextView[] reasonViews = new TextView[length];
                ViewGroup row = null;
                for (int i3 = 0; reasons != null && i3 < reasons.length(); i3++) {
                    // Reasons go two per row, and each even index starts a new row; e.g. five
                    // reasons start rows at indexes 0, 2 and 4, and the last row holds one view.
                    // Only the first row has no top margin.
                    if (i3 % 2 == 0) {
                        row = ViewFactory.createHorizontalRow(activity2);
                        LinearLayout.LayoutParams marginParams3 = ViewFactory.createMarginParams(activity2, -1, -2, i3 == 0 ? 0 : 6);
                        verticalLayout2.addView(row, marginParams3);
                    }
                    String reason = reasons.optString(i3);
                    TextView reasonView = ViewFactory.createTextView(activity2, reason, 13.0f, -15195600, true);
                    reasonView.setGravity(Gravity.CENTER);
                    reasonView.setMinHeight(ViewFactory.dp(activity2, 40.0f));
                    reasonViews[i3] = reasonView;
                    reasonView.setBackground(ViewFactory.createRoundedBackground(-591879, ViewFactory.dp(activity2, 12.0f), 0, 0));
                    // Every reason listener gets the whole reasonViews array, which this loop
                    // finishes filling before the dialog is shown.
                    reasonView.setOnClickListener(new OptionClickListener(activity2, selectedReason, reason, reasonViews, i3, 2));
                    LinearLayout.LayoutParams weightParams = ViewFactory.createWeightParams(1.0f);
                    // Both cells in a row have weight 1, so they split the width evenly; the
                    // second cell gets a 6 dp gap on its left.
                    if (i3 % 2 == 1) {
                        weightParams.leftMargin = ViewFactory.dp(activity2, 6.0f);
                    }
                    row.addView(reasonView, weightParams);
                }
                int i4 = 0;
                // Loops over the four fixed outcomes; the hidden reason grid is inserted right
                // after the "no_sale" button.
                while (i4 < 4) {
                    String[] outcome = outcomes[i4];
                    Button outcomeButton = "sold".equals(outcome[0]) ? ViewFactory.createSecondaryButton(activity2, outcome[1]) : ViewFactory.createPrimaryButton(activity2, outcome[1]);
                    outcomeButton.setOnClickListener(new ReasonSubmitClickListener(activity2, outcome, dialog, stop, verticalLayout2, outcomeButton, selectedReason, editText));
                    verticalLayout.addView(outcomeButton, ViewFactory.createMarginParams(activity2, -1, ViewFactory.dp(activity2, 48.0f), 8));
                    if ("no_sale".equals(outcome[0])) {
                        verticalLayout.addView(verticalLayout2, ViewFactory.createMarginParams(activity2, -1, -2, 8));
                    }
                    i4++;
                }
                // The note field is added below all outcome buttons, and the same EditText is also
                // passed to each outcome listener.
                verticalLayout.addView(editText, ViewFactory.createMarginParams(activity2, -1, ViewFactory.dp(activity2, 46.0f), 12));
                TextView textView5 = ViewFactory.createTextView(activity2,
                        "\ud83d\udccd \u0e9a\u0eb1\u0e99\u0e97\u0eb6\u0e81\u0e9e\u0eb4\u0e81\u0eb1\u0e94 GPS \u0ec4\u0e9b\u0e99\u0eb3 (\u0e96\u0ec9\u0eb2\u0ead\u0eb0\u0e99\u0eb8\u0e8d\u0eb2\u0e94)",
                        12.0f, -10984332, false);
                textView5.setPadding(0, ViewFactory.dp(activity2, 8.0f), 0, 0);
                verticalLayout.addView(textView5);
                // Wrapping the layout in a ScrollView lets a tall dialog scroll instead of being
                // cut off.
                ScrollView scrollView = new ScrollView(activity2);
                scrollView.addView(verticalLayout);
                dialog.setContentView(scrollView);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background leaves only the layout's rounded background
                    // visible. The width is 92% of the screen, truncated to an int; e.g. 1080 px
                    // gives 993, and -2 is WRAP_CONTENT for the height.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    int width = (int) (activity2.getResources().getDisplayMetrics().widthPixels * 0.92);
                    window.setLayout(width, -2);
                }
                dialog.show();
                return;
            default:
                activity = this.activity;
                stop = this.stop;
                int i5 = VanActivity.ZERO_VALUE;
                // The cart is keyed by the record's id, and a missing entry counts as 0, so 2.0
                // becomes 3.0 and a first click stores 1.0. Records without an id all share the
                // key "".
                Double currentQty = (Double) activity.cart.get(stop.optString("id"));
                Double nextQty = currentQty == null ? 0.0d : currentQty.doubleValue();
                activity.cart.put(stop.optString("id"), Double.valueOf(nextQty + 1.0d));
                activity.renderCart();
                return;
        }
    }
}
