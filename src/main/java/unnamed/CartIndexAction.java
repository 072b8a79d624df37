package unnamed;

import android.view.View;

import com.dalbeto.pos.NativeRegisterActivity;

/** The plus button of a cart card. kind 2: adds one unit to the line, within the stock check. */
public final class CartIndexAction implements View.OnClickListener {
    public final NativeRegisterActivity activity;
    public final int index;
    public final int kind;

    public CartIndexAction(NativeRegisterActivity activity, int index, int kind) {
        this.activity = activity;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                activity.changeLineQty(index, 1);
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
