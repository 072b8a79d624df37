/*
 * Opens a modal dialog for editing one amount when its view is clicked. The dialog shows a
 * heading, the item's name and a numeric field filled with the formatted amount. It also has a
 * secondary button whose RegisterClickHandler receives the field, the key, the dialog and a
 * UiActionRunnable built from the options and title. The constructor only stores these values;
 * each click builds a new dialog from them.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbeto.pos.VanActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AmountEditClickListener implements View.OnClickListener {
    public final VanActivity activity;
    public final String key;
    public final JSONObject item;
    public final double amount;
    public final JSONArray options;
    public final String title;

    public AmountEditClickListener(VanActivity activity, String key, JSONObject item, double num, JSONArray options, String title) {
        this.activity = activity;
        this.key = key;
        this.item = item;
        this.amount = num;
        this.options = options;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        int i = VanActivity.ZERO_VALUE;
        VanActivity act = activity;
        String name = item.optString("name");
        final UiActionRunnable runnable = new UiActionRunnable(act, options, title, 8);
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(1);
        final LinearLayout root = ViewFactory.createVerticalLayout(act);
        root.setPadding(ViewFactory.dp(act, 20.0f), ViewFactory.dp(act, 20.0f), ViewFactory.dp(act, 20.0f), ViewFactory.dp(act, 16.0f));
        // The rounded white background of the root replaces the window's own background, which is
        // made transparent further down so the corners show.
        root.setBackground(ViewFactory.createRoundedBackground(-1, ViewFactory.dp(act, 24.0f), 0, 0));
        root.addView(ViewFactory.createTextView(act, "\u0e99\u0eb1\u0e9a\u0ec4\u0e94\u0ec9", 18.0f, -15195600, true));
        View nameView = ViewFactory.createTextView(act, name, 13.0f, -10984332, false);
        LinearLayout.LayoutParams lp1 = ViewFactory.createMarginParams(act, -2, -2, 4);
        root.addView(nameView, lp1);
        EditText editText = new EditText(act);
        editText.setInputType(8194);
        editText.setText(VanActivity.formatInteger(amount));
        // With select-all on focus, typing replaces the prefilled amount instead of appending to
        // it.
        editText.setSelectAllOnFocus(true);
        editText.setTextSize(24.0f);
        editText.setTextColor(-15195600);
        editText.setGravity(Gravity.END);
        editText.setPadding(ViewFactory.dp(act, 16.0f), 0, ViewFactory.dp(act, 16.0f), 0);
        editText.setBackground(ViewFactory.createRoundedBackground(-591879, ViewFactory.dp(act, 16.0f), 0, 0));
        LinearLayout.LayoutParams lp2 = ViewFactory.createMarginParams(act, -1, ViewFactory.dp(act, 58.0f), 14);
        root.addView(editText, lp2);
        View resetButton = ViewFactory.createSecondaryButton(act, "\u0e95\u0ebb\u0e81\u0ea5\u0ebb\u0e87");
        // The handler gets the EditText itself, so it reads the value entered when the button is
        // pressed, and it gets the dialog so it can act on it.
        resetButton.setOnClickListener(new RegisterClickHandler(act, editText, key, dialog, runnable));
        LinearLayout.LayoutParams lp3 = ViewFactory.createMarginParams(act, -1, ViewFactory.dp(act, 52.0f), 16);
        root.addView(resetButton, lp3);
        dialog.setContentView(root);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The dialog takes 90% of the screen width, and -2 makes its height wrap the content.
            window.setLayout((int)(act.getResources().getDisplayMetrics().widthPixels * 0.9), -2);
        }
        dialog.show();
        // Focus is requested after show(), so the field has focus when the dialog appears and the
        // select-all setting takes effect.
        editText.requestFocus();
    }
}
