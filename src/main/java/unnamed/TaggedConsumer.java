/*
 * Callback whose behaviour is chosen by kind, using three captured objects. Kind 0 takes a JSON
 * array of customers and rebuilds a dialog's list, showing a fixed message when the array is empty
 * and otherwise up to 60 tappable rows separated by dividers. Kinds 1 and 2 take a Location and
 * forward it, or the captured last-known location when it is null, to a receiver. A one-element
 * boolean array limits that forward to a single call.
 */
package unnamed;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalbeto.pos.NativeRegisterActivity;
import com.dalbeto.pos.VanActivity;

import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaggedConsumer implements Consumer {
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;

  public TaggedConsumer(Object first, Object second, Object third, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void accept(Object value) {
    Object object = third;
    Object object2 = second;
    Object object3 = first;
    switch (kind) {
      case 0:
      {
        NativeRegisterActivity activity = (NativeRegisterActivity) object3;
        LinearLayout listRoot = (LinearLayout) object2;
        Dialog dialog = (Dialog) object;
        JSONArray customersJson = (JSONArray) value;
        // Clearing first makes each delivery replace the list instead of appending to it.
        listRoot.removeAllViews();
        if (customersJson.length() == 0) {
          listRoot.addView(ViewFactory.createTextView(activity, "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a", 13.0f, -10984332, false), ViewFactory.createMarginParams(activity, -1, -2, 10));
        } else {
          // Rows stop at 60 even when more customers arrive.
          for (int index = 0; index < customersJson.length() && index < 60; index++) {
            JSONObject customer = customersJson.optJSONObject(index);
            LinearLayout row = ViewFactory.createHorizontalRow(activity);
            row.setPadding(ViewFactory.dp(activity, 4f), ViewFactory.dp(activity, 10f), ViewFactory.dp(activity, 4f), ViewFactory.dp(activity, 10f));
            ViewGroup info = ViewFactory.createVerticalLayout(activity);
            info.addView(ViewFactory.createTextView(activity, customer.optString("name"), 15f, -15195600, true));
            // The summary is the phone (empty when null), then a balance part only when arBalance
            // is positive, then a credit part when creditAllowed is true. The summary line is
            // skipped when all three parts are empty.
            String summary = (customer.isNull("phone") ? "" : customer.optString("phone")) + (customer.optDouble("arBalance") > 0.0 ? " \u00b7 \u0edc\u0eb5\u0ec9 " + NativeRegisterActivity.formatAmount(customer.optDouble("arBalance")) : "") + (customer.optBoolean("creditAllowed") ? " \u00b7 \u0e95\u0eb4\u0e94\u0edc\u0eb5\u0ec9\u0ec4\u0e94\u0ec9" : "");
            if (!summary.isEmpty()) {
              info.addView(ViewFactory.createTextView(activity, summary, 12f, -10984332, false));
            }
            row.addView(info, ViewFactory.createWeightParams(1f));
            // Tapping a row passes the dialog and that row's customer object to the listener.
            row.setOnClickListener(new CustomerDialogListener(activity, dialog, customer, 0));
            // A divider goes before every row except the first, so n rows get n-1 dividers.
            if (index > 0) {
              View divider = new View(activity);
              divider.setBackgroundColor(-1644309);
              Errors.addViewSized(-1, 1, listRoot, divider);
            }
            listRoot.addView(row);
          }
        }
        break;
      }
      case 1:
      {
        boolean[] done = (boolean[]) object3;
        LocationReceiver callback = (LocationReceiver) object2;
        Location lastKnown = (Location) object;
        Location current = (Location) value;
        int zeroValueKey = VanActivity.ZERO_VALUE;
        // Only a call that finds the flag still false forwards, and it sets the flag, so later
        // calls through this array do nothing.
        if (!done[0]) {
          done[0] = true;
          // A null current location falls back to the captured last-known one, which may itself be
          // null.
          callback.accept(current != null ? current : lastKnown);
        }
        break;
      }
      default:
      {
        boolean[] done = (boolean[]) object3;
        LocationSink sink = (LocationSink) object2;
        Location lastKnown = (Location) object;
        Location current = (Location) value;
        if (!done[0]) {
          done[0] = true;
          sink.deliver(current != null ? current : lastKnown);
        }
        break;
      }
    }
  }
}
