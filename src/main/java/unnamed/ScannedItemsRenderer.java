/*
 * Applies a batch of scanned items to a list of quantity rows kept in rows, which is keyed by item
 * id. accept sends each item whose onHand is missing or null to the unmatched list. It adds the
 * scanned quantity to an item's row when one exists, and otherwise appends a new row with a -/+
 * stepper and records it. After the loop it sets the shared changed flag, shows the unmatched
 * names in statusView and runs onDone.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/* Applies scanned items to the quantity rows. Items without onHand go to the
   unmatched list; an item that already has a row gets its scanned quantity
   added, otherwise a new row with a -/+ stepper is appended. */
public final class ScannedItemsRenderer implements PairListCallback {
  public final OwnerActivity        activity;
  /**
   * Each value holds the item JSON at index 0 and its quantity EditText at index 1. The
   * existing-row branch reads index 1.
   */
  public final LinkedHashMap<String,Object[]> rows;
  public final android.widget.LinearLayout  container;
  /**
   * One-element array, so the caller sees the flag that accept sets at index 0.
   */
  public final boolean[]             changed;
  public final TextView             statusView;
  public final DispatchTask    onDone;
  public ScannedItemsRenderer(OwnerActivity a, LinkedHashMap<String,Object[]> r,
                     android.widget.LinearLayout c, boolean[] ch,
                     TextView tv, DispatchTask ok) {
    activity=a; rows=r; container=c; changed=ch;
    statusView=tv; onDone=ok;
  }
  @Override
  public final void accept(java.util.ArrayList<JSONObject> items,
                                     java.util.ArrayList<String> unmatched) {
    for (JSONObject it : items) {
      String pid = it.optString("id");
      // isNull is true both for a missing key and for JSON null, so such items get no row and only
      // add their labelled name to unmatched.
      if (it.isNull("onHand")) unmatched.add(it.optString("name") + " (\u0e9a\u0ecd\u0ec8\u0e99\u0eb1\u0e9a\u0eaa\u0eb0\u0e95\u0eb1\u0ead\u0e81)");
      else {
        Object[] ctrls = rows.get(pid);
        if (ctrls != null) {
          EditText e = (EditText) ctrls[1]; double existing = 0;
          // Blank or non-numeric text counts as 0, so "abc" plus a scanned 2 becomes 2, while 3
          // plus a scanned 2 becomes 5.
          try { existing = Double.parseDouble(e.getText().toString()); } catch (Exception ignore) {}
          // qtyScanned falls back to 1 when it is absent or not a number.
          e.setText(OwnerActivity.formatQuantity(existing + it.optDouble("qtyScanned", 1)));
        } else {
          // Checked before the put below, so the first row gets no divider and each later row is
          // separated from the one above it.
          boolean isFirst = rows.isEmpty();
          OwnerActivity a = activity;
          if (!isFirst) a.addDivider(container, 0);
          LinearLayout row = ViewFactory.createHorizontalRow(a); row.setGravity(Gravity.CENTER_VERTICAL);
          row.setPadding(0, ViewFactory.dp(a, 10), 0, ViewFactory.dp(a, 10));
          ViewGroup left = ViewFactory.createVerticalLayout(a);
          TextView nm = ViewFactory.createTextView(a, it.optString("name"), 14, 0xFF182230, true);
          nm.setMaxLines(2); left.addView(nm);
          left.addView(ViewFactory.createTextView(a, "\u0ec3\u0e99\u0ea5\u0eb0\u0e9a\u0ebb\u0e9a " + OwnerActivity.formatQuantity(it.optDouble("onHand")), 12, 0xFF586474, false), ViewFactory.createMarginParams(a, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
          row.addView(left, ViewFactory.createWeightParams(1));
          TextView minus = ViewFactory.createTextView(a, "\u2212", 20, 0xFF182230, true);
          minus.setGravity(Gravity.CENTER); minus.setBackground(ViewFactory.createRoundedBackground(0xFFF1F1F4, ViewFactory.dp(a,18), 0,0));
          EditText qty = a.createInputField("0");
          qty.setGravity(Gravity.CENTER); qty.setTextSize(17);
          qty.setText(OwnerActivity.formatQuantity(it.optDouble("qtyScanned", 1)));
          TextView plus = ViewFactory.createTextView(a, "+", 20, 0xFFFFFFFF, true);
          plus.setGravity(Gravity.CENTER); plus.setBackground(ViewFactory.createRoundedBackground(0xFFC8102E, ViewFactory.dp(a,18), 0,0));
          row.addView(minus, new android.widget.LinearLayout.LayoutParams(ViewFactory.dp(a,36), ViewFactory.dp(a,36)));
          android.widget.LinearLayout.LayoutParams qLp = new android.widget.LinearLayout.LayoutParams(ViewFactory.dp(a,64), ViewFactory.dp(a,40));
          qLp.leftMargin = qLp.rightMargin = ViewFactory.dp(a,6);
          row.addView(qty, qLp);
          row.addView(plus, new android.widget.LinearLayout.LayoutParams(ViewFactory.dp(a,36), ViewFactory.dp(a,36)));
          // The second argument tells the minus stepper (0) apart from the plus stepper (1). Both
          // act on the same qty field.
          minus.setOnClickListener(new StepClickListener(qty, 0));
          plus.setOnClickListener(new StepClickListener(qty, 1));
          container.addView(row);
          // Once registered, later scans of the same id, even later in this same batch, take the
          // existing-row branch and add to qty.
          rows.put(pid, new Object[]{it, qty});
        }
      }
    }
    // Set for any non-empty batch, even when every item ended up unmatched.
    if (!items.isEmpty()) changed[0] = true;
    // An empty string clears any earlier unmatched message.
    statusView.setText(unmatched.isEmpty() ? "" : "\u0e9a\u0ecd\u0ec8\u0e9e\u0ebb\u0e9a: " + android.text.TextUtils.join(", ", unmatched));
    // Runs after every call, including one with an empty batch.
    onDone.run();
  }
}
