package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalbeto.pos.OwnerActivity;
import com.dalbeto.pos.ScanCamActivity;

/**
 * Adds products to a new purchase order (ClickDispatcher kind 9); the order's rows are drawn by
 * renderer, and storeSel[0] is the receiving store.
 * kind 0 "scan": the camera scanner opens in multi-scan mode; its codes are looked up in the store
 *        and the matches added (PendingAction kind 5, run from the scan result, request 46).
 * kind 1 "search": a sheet with a search field; each search (TaskRunner3 kind 8, SearchTask)
 *        lists the matching products, and a tapped one is added with quantity 1.
 */
public final class ProductPickListener implements View.OnClickListener {
    public final OwnerActivity activity;
    public final String[] storeSel;
    public final CartItemRenderer renderer;
    public final int kind;

    public ProductPickListener(OwnerActivity activity, String[] storeSel, CartItemRenderer renderer, int kind) {
        this.activity = activity;
        this.storeSel = storeSel;
        this.renderer = renderer;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Stored before the scanner starts, so it exists when the result comes back.
                activity.pendingScanAction = new PendingAction(activity, storeSel, renderer, 5);
                activity.startActivityForResult(new Intent(activity, ScanCamActivity.class).putExtra("multi", true), 46);
                return;
            case 1: {
                LinearLayout sheet = ViewFactory.createVerticalLayout(activity);
                // "Search products"
                sheet.addView(ViewFactory.createTextView(activity, "\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2", 16f, -15195600, true));
                LinearLayout row = ViewFactory.createHorizontalRow(activity);
                // "Name, SKU or barcode"
                EditText query = activity.createInputField("\u0e8a\u0eb7\u0ec8, SKU \u0eab\u0ebc\u0eb7 \u0e9a\u0eb2\u0ec2\u0e84\u0e94");
                query.setInputType(InputType.TYPE_CLASS_TEXT);
                row.addView(query, new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 50f), 1f));
                View spacer = new View(activity);
                Errors.addSpacer(ViewFactory.dp(activity, 8f), 1, row, spacer);
                // "Search"
                Button search = activity.createButton("\u0e84\u0ebb\u0ec9\u0e99\u0eab\u0eb2");
                row.addView(search, new LinearLayout.LayoutParams(ViewFactory.dp(activity, 84f), ViewFactory.dp(activity, 50f)));
                sheet.addView(row, ViewFactory.createMarginParams(activity, -1, -2, 12));
                LinearLayout results = ViewFactory.createVerticalLayout(activity);
                ScrollView scroll = new ScrollView(activity);
                scroll.addView(results);
                sheet.addView(scroll, ViewFactory.createMarginParams(activity, -1, ViewFactory.dp(activity, 320f), 8));
                Dialog dialog = activity.showSheet(sheet);
                // Every search raises counter[0]; an older answer that arrives late is dropped.
                TaskRunner3 searchTask = new TaskRunner3(activity, new int[]{0}, query, storeSel[0], results, dialog, new DialogState(renderer), 8);
                search.setOnClickListener(v -> searchTask.run());
                query.requestFocus();
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
