/*
 * Click listener on the owner screen. Depending on the action code, it either launches the camera
 * scanner or opens a sheet for entering a code by hand. Both paths pass the same options array and
 * ScannedItemsRenderer onward. The scan path stores them in a PendingAction on the activity. The
 * manual path hands them to the RegisterClickHandler on the sheet's add button.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.ScanCamActivity;

public final class ScanOrAddClickListener implements View.OnClickListener {
    public final int action;
    public final OwnerActivity activity;
    public final String[] options;
    public final ScannedItemsRenderer callback;

    public ScanOrAddClickListener(OwnerActivity activity, String[] options, ScannedItemsRenderer callback, int action) {
        this.action = action;
        this.activity = activity;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                OwnerActivity activity = this.activity;
                // Stored in pendingScanAction before the scanner starts. The final 5 is the
                // PendingAction's own action code.
                activity.pendingScanAction = new PendingAction(activity, options, callback, 5);
                // The multi extra is set to true, and request code 46 identifies this launch in
                // the activity's result callback.
                activity.startActivityForResult(new Intent(activity, ScanCamActivity.class).putExtra("multi", true), 46);
                return;
            }
            default: {
                OwnerActivity activity = this.activity;
                LinearLayout flChat = ViewFactory.createVerticalLayout(activity);
                flChat.addView(ViewFactory.createTextView(activity, "\u0e9e\u0eb4\u0ea1 \u0eab\u0ebc\u0eb7 \u0e8d\u0eb4\u0e87\u0e9a\u0eb2\u0ec2\u0e84\u0e94 / SKU", 16.0f, -15195600, true));
                LinearLayout row = ViewFactory.createHorizontalRow(activity);
                final EditText name = activity.createInputField("\u0ea5\u0eb0\u0eab\u0eb1\u0e94");
                // Input type 1 is InputType.TYPE_CLASS_TEXT, a plain text field.
                name.setInputType(1);
                name.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // Width 0 with weight 1 lets the field take all the row space left after the
                // spacer and the fixed 84dp button.
                row.addView(name, new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 50.0f), 1.0f));
                View spacer = new View(activity);
                // Adds the spacer to the row between the field and the button, sized from 8dp.
                Errors.addSpacer(ViewFactory.dp(activity, 8.0f), 1, row, spacer);
                final View overflow = activity.createButton("\u0ec0\u0e9e\u0eb5\u0ec8\u0ea1");
                row.addView(overflow, new LinearLayout.LayoutParams(ViewFactory.dp(activity, 84.0f), ViewFactory.dp(activity, 50.0f)));
                flChat.addView(row, ViewFactory.createMarginParams(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12));
                // The button's handler needs the dialog that showSheet returns, so its listener
                // can only be attached after the sheet is shown.
                final Dialog dialog2 = activity.showSheet(flChat);
                overflow.setOnClickListener(new RegisterClickHandler(activity, name, dialog2, this.options, this.callback));

                // Focus moves to the field once the sheet is up, so typing can start at once.
                name.requestFocus();
                return;
            }
        }
    }
}
