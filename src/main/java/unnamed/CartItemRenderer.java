/*
 * Merges a batch of scanned items into an on-screen list of editable rows and reports the outcome.
 * accept handles each item in one of three ways. An item with a null onHand is added to the
 * notFound list. An id already in itemViews has its scanned quantity added to that row's quantity
 * field. Any other id gets a new row with a name, a close control, and quantity and cost inputs.
 * When the loop ends, the status text is set and onDone runs.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeto.pos.OwnerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class CartItemRenderer implements PairListCallback {

    public final OwnerActivity activity;
    /**
     * Keyed by variant id; each value is an Object[] whose slot 0 holds the quantity input and
     * slot 1 the cost input.
     */
    public final LinkedHashMap itemViews;
    public final TextWatcherAdapter quantityWatcher;
    public final LinearLayout itemsContainer;
    public final DispatchTask onDone;
    public final boolean[] hasItems;
    public final TextView statusView;

    public CartItemRenderer(OwnerActivity activity, LinkedHashMap itemViews, TextWatcherAdapter quantityWatcher,
                     LinearLayout itemsContainer, DispatchTask onDone, boolean[] hasItems, TextView statusView) {
        this.activity = activity;
        this.itemViews = itemViews;
        this.quantityWatcher = quantityWatcher;
        this.itemsContainer = itemsContainer;
        this.onDone = onDone;
        this.hasItems = hasItems;
        this.statusView = statusView;
    }

    @Override
    public void accept(ArrayList items, ArrayList notFound) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            JSONObject item = (JSONObject) iterator.next();
            // items without stock tracking are reported instead of added
            if (item.isNull("onHand")) {
                // Appended to the caller's list, so the status line below reports these together
                // with the labels that came in.
                notFound.add(item.optString("name") + " (ບໍ່ນັບສະຕັອກ)");
                continue;
            }
            String variantId = item.optString("id");
            Object stored = itemViews.get(variantId);
            if (stored != null) {
                int qtyIndex = 0;
                EditText qtyInput = (EditText) ((Object[]) stored)[qtyIndex];
                double sum;
                try {
                    // Empty or non-numeric text counts as 0, so merging still works after the user
                    // clears the field.
                    sum = Double.parseDouble(qtyInput.getText().toString());
                } catch (Exception ex) {
                    sum = 0;
                }
                // A missing qtyScanned counts as one unit; e.g. field "3" plus qtyScanned 2
                // becomes 5, and a blank field with no qtyScanned becomes 1.
                double qty = sum + item.optDouble("qtyScanned", 1.0);
                qtyInput.setText(OwnerActivity.formatQuantity(qty));
                continue;
            }
            // Slot order (quantity, cost) must match what the merge branch reads back.
            Object[] refs = new Object[2];
            OwnerActivity act = activity;
            LinearLayout row = ViewFactory.createVerticalLayout(act);
            row.setPadding(0, ViewFactory.dp(act, 10), 0, ViewFactory.dp(act, 10));

            LinearLayout header = ViewFactory.createHorizontalRow(act);
            header.setGravity(Gravity.CENTER_VERTICAL);

            int textSize = 14;
            int nameColor = -15195600; // #182230
            TextView nameView = ViewFactory.createTextView(act, item.optString("name"), textSize, nameColor, true);
            int maxLines = 2;
            nameView.setMaxLines(maxLines);
            LinearLayout.LayoutParams nameLp = ViewFactory.createWeightParams(1.0f);
            header.addView(nameView, nameLp);

            int closeSize = 16;
            int closeColor = -6184534; // #A1A1AA
            TextView close = ViewFactory.createTextView(act, "\u2715", closeSize, closeColor, true);
            int closePad = ViewFactory.dp(act, 10);
            int padTop = ViewFactory.dp(act, 4);
            int padRight = ViewFactory.dp(act, 4);
            close.setPadding(closePad, padTop, padRight, ViewFactory.dp(act, 4));
            header.addView(close);
            row.addView(header);

            LinearLayout qtyCostRow = ViewFactory.createHorizontalRow(act);
            qtyCostRow.setGravity(Gravity.CENTER_VERTICAL);

            int labelSize = 12;
            int labelColor = -10984332; // #586474
            TextView qtyWithLabel = ViewFactory.createTextView(act, "ຈຳນວນ", labelSize, labelColor, false);
            qtyCostRow.addView(qtyWithLabel);

            String qtyHint = "0";
            TextView qtyInput = act.createInputField(qtyHint);
            refs[0] = qtyInput;
            // New rows start at the scanned amount, or 1 when none is given.
            double qtyScanned = item.optDouble("qtyScanned", 1.0);
            qtyInput.setText(OwnerActivity.formatQuantity(qtyScanned));

            // Zero width with weight 1.0 here and 1.3 for cost splits the leftover width about 1 :
            // 1.3; both fields are 40dp tall.
            LinearLayout.LayoutParams qtyLp = new LinearLayout.LayoutParams(0, ViewFactory.dp(act, 40), 1.0f);
            int margin = ViewFactory.dp(act, 6);
            qtyLp.leftMargin = margin;
            margin = ViewFactory.dp(act, 12);
            qtyLp.rightMargin = margin;
            qtyCostRow.addView(qtyInput, qtyLp);

            TextView costWithLabel = ViewFactory.createTextView(act, "ຕົ້ນທຶນ", 12, -10984332, false);     // #586474
            qtyCostRow.addView(costWithLabel);

            TextView costInput = act.createInputField("0");
            refs[1] = costInput;
            costInput.setText(OwnerActivity.formatQuantity(item.optDouble("cost", 0.0)));
            LinearLayout.LayoutParams costLp = new LinearLayout.LayoutParams(0, ViewFactory.dp(act, 40), 1.3f);
            costLp.leftMargin = ViewFactory.dp(act, 6);
            qtyCostRow.addView(costInput, costLp);
            LinearLayout.LayoutParams inputWrapLp = ViewFactory.createMarginParams(act, -1, -2, 6);
            row.addView(qtyCostRow, inputWrapLp);
            TextWatcherAdapter qtyWatcher = quantityWatcher;
            // One watcher instance serves both fields of every row, so an edit to any quantity or
            // cost reaches the same callback.
            qtyInput.addTextChangedListener(qtyWatcher);
            costInput.addTextChangedListener(qtyWatcher);
            View sep = new View(act);
            sep.setBackgroundColor(-1972757); // #E1E5EB
            LinearLayout.LayoutParams sepLp = new LinearLayout.LayoutParams(-1, 1);
            LinearLayout container = itemsContainer;
            // The separator goes in before the row, so each row is preceded by a 1px line.
            container.addView(sep, sepLp);
            container.addView(row);
            // Registering the id here makes a later scan of the same variant take the merge branch
            // instead of adding a second row.
            itemViews.put(variantId, refs);
            close.setOnClickListener(new ChunkingMimeFilterInputStream(container, row, sep, itemViews, variantId, onDone));
        }
        // Set whenever the batch was non-empty, even if every item was skipped for having no
        // onHand.
        if (!items.isEmpty()) {
            boolean[] flag = hasItems;
            flag[0] = true;
        }
        // An empty message is written when everything was found, replacing any earlier status
        // text.
        StringBuilder msg = new StringBuilder();
        if (!notFound.isEmpty()) {
            String join = TextUtils.join(", ", notFound);
            msg.append("ບໍ່ພົບ: ").append(join);
        }
        statusView.setText(msg.toString());
        // Runs after every batch, including an empty one.
        onDone.run();
    }
}
