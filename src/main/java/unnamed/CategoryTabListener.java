package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * A category tab of the compact sell screen. kind 0: filters the product list by the tab's
 * category ("all" shows every product) and redraws the screen, so the tab shows as selected.
 * kind 1: a free table's button on the operations board; the id is the table's, and a QR the
 * customer scans to order at that table is made (TaskRunner2 3).
 */
public final class CategoryTabListener implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final String categoryId;
    public final int kind;

    public CategoryTabListener(NativeRegisterActivity activity, String categoryId, int kind) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.categoryFilter = categoryId;
                activity.renderScreen();
                return;
            case 1:
                // categoryId holds a free table's id here (operations board): a customer QR for
                // that table is made on the server off the UI thread.
                new Thread(new TaskRunner2(3, activity, categoryId)).start();
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
