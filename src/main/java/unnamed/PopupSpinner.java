package unnamed;

import android.content.Context;
import android.widget.SpinnerAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;

/**
 * A spinner that shows its choices in its own drop-down popup. A click opens the popup unless it
 * is already showing; picking a row selects it and closes the popup.
 */
public class PopupSpinner extends Spinner {
    public final PopupAnchor popup;

    public PopupSpinner(Context context) {
        super(context, MODE_DROPDOWN);
        this.popup = new PopupAnchor(context, this);
        this.popup.itemClickListener = (parent, view, position, id) -> {
            setSelection(position);
            popup.dismiss();
        };
    }

    public final PopupAnchor getInternalPopup() {
        return popup;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        popup.adapter = adapter instanceof ListAdapter ? (ListAdapter) adapter : null;
    }

    @Override
    public boolean performClick() {
        if (!popup.isShowing()) {
            popup.show(getTextDirection(), getTextAlignment());
        }
        return true;
    }
}
