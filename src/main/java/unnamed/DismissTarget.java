package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a menu in a popup anchored to a view. The popup is made on first use: cascading lists on
 * screens at least 720dp wide, one list otherwise. When it is dismissed the popup is dropped and
 * onDismiss runs (through DismissCallbackListener).
 */
public class DismissTarget {
    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public final DismissCallbackListener internalDismissListener = new DismissCallbackListener(this);
    public View anchorView;
    public int gravity = Gravity.START;
    public MenuCallback callback;
    /** The popup, or null before the first show and after a dismiss. */
    public MenuPopup presenter;
    public PopupWindow.OnDismissListener onDismissListener;

    public DismissTarget(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public void setPresenterCallback(MenuCallback callback) {
        this.callback = callback;
        if (presenter != null) {
            presenter.setCallback(callback);
        }
    }

    public MenuPopup getPopup() {
        if (presenter == null) {
            presenter = createPopup();
        }
        return presenter;
    }

    private MenuPopup createPopup() {
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        MenuPopup popup;
        if (smallestWidthDp >= 720) {
            popup = new CascadingPopup(context, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
            popup.addMenu(menu);
        } else {
            popup = new PopupWindowOwner(context, menu, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
        }
        popup.setOnDismissListener(internalDismissListener);
        popup.setAnchorView(anchorView);
        popup.setCallback(callback);
        return popup;
    }

    /** False when there is no anchor to show at. */
    public boolean tryShow() {
        if (isShowing()) {
            return true;
        }
        if (anchorView == null) {
            return false;
        }
        getPopup().show();
        return true;
    }

    public void dismiss() {
        if (isShowing()) {
            presenter.dismiss();
        }
    }

    public boolean isShowing() {
        return presenter != null && presenter.isShowing();
    }

    public void onDismiss() {
        presenter = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
