/*
 * Routes a click on an owner screen to one of the activity's actions, chosen by the mode and page
 * string given at construction.
 */
package unnamed;

import android.view.View;

import com.dalbeto.pos.OwnerActivity;

public final class OwnerClickListener implements View.OnClickListener {
    public final int mode;
    public final OwnerActivity activity;
    public final String page;

    public OwnerClickListener(OwnerActivity activity, String page, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        String page = this.page;
        OwnerActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    // Mode 0 treats page as a switch: "products" builds the stock screen, and any
                    // other value, null included, builds the report screen.
                    if ("products".equals(page)) {
                        activity.buildStockScreen();
                    } else {
                        activity.buildReportScreen();
                    }
                    return;
                }
            case 1:
                {
                    // Mode 1 passes page unchanged as the item whose details are shown.
                    activity.showDetails(page);
                    return;
                }
            // Modes 2, 3 and every higher value all open the section named by page.
            case 2:
                {
                    activity.openSection(page);
                    return;
                }
            case 3:
                {
                    activity.openSection(page);
                    return;
                }
            default:
                {
                    activity.openSection(page);
                    return;
                }
        }
    }
}
