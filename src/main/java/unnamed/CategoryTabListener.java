package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

/**
 * A category tab of the compact sell screen. kind 0: filters the product list by the tab's
 * category ("all" shows every product) and redraws the screen, so the tab shows as selected.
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
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
