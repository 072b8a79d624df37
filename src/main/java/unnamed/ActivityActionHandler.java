package unnamed;

import com.dalbeto.pos.NativeRegisterActivity;

/** Changes a cart line's quantity by a step (NativeRegisterActivity.changeLineQty). */
public final class ActivityActionHandler {
    public final NativeRegisterActivity activity;

    public ActivityActionHandler(NativeRegisterActivity activity) {
        this.activity = activity;
    }

    /** delta -1 at quantity 1 removes the line; an increase must pass the stock check. */
    public final void accept(int index, int delta) {
        activity.changeLineQty(index, delta);
    }
}
