/*
 * Text watcher for product search: after every edit it stores the field's text as the activity's
 * searchText and redraws the product grid into the given layout. Both branches of the mode switch
 * do the same, so mode does not change behaviour.
 */
package unnamed;

import android.text.Editable;
import android.widget.LinearLayout;

import com.dalbeto.pos.NativeRegisterActivity;

public final class LayoutTextWatcher extends BaseTextWatcher {
    public final int mode;
    public final NativeRegisterActivity activity;
    public final LinearLayout layout;

    public LayoutTextWatcher(NativeRegisterActivity activity, LinearLayout layout, int i) {
        this.mode = i;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.mode;
        LinearLayout linearLayout = this.layout;
        NativeRegisterActivity nativeRegisterActivity = this.activity;
        switch (i) {
            case 0:
                nativeRegisterActivity.searchText = editable.toString();
                nativeRegisterActivity.renderProductGrid(linearLayout);
                return;
            default:
                nativeRegisterActivity.searchText = editable.toString();
                nativeRegisterActivity.renderProductGrid(linearLayout);
                return;
        }
    }
}
