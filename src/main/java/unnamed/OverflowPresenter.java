package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Runs the overflow menu of an action menu view: the "more" button opens the root menu's items in
 * an OverflowPopup, posted to the menu view so it opens after the current touch; an item's
 * submenu opens in actionButtonPopup.
 */
public class OverflowPresenter {
    public final Context context;
    /** Hears the popups' menus close or open submenus (ViewState2 menu role). */
    public final ViewState2 popupCallback;
    public MenuBuilder menu;
    /** The action menu view (a View) the overflow belongs to. */
    public Object menuView;
    public OverflowMenuButton overflowButton;
    public DismissTarget overflowPopup;
    public DismissTarget actionButtonPopup;
    /** The posted open of the overflow popup, until it runs. */
    public Runnable pendingOpen;

    public OverflowPresenter(Context context) {
        this.context = context;
        this.popupCallback = new ViewState2(this);
    }

    public boolean isOverflowMenuShowing() {
        return overflowPopup != null && overflowPopup.isShowing();
    }

    /** False when it is showing or opening already, or there is nothing to show. */
    public boolean showOverflowMenu() {
        if (isOverflowMenuShowing() || menu == null || menuView == null || pendingOpen != null || !menu.hasVisibleItems()) {
            return false;
        }
        OverflowPopup popup = new OverflowPopup(this, context, menu, overflowButton);
        pendingOpen = () -> {
            View view = (View) menuView;
            // Opens only while the menu view is still in a window.
            if (view != null && view.getWindowToken() != null && popup.tryShow()) {
                overflowPopup = popup;
            }
            pendingOpen = null;
        };
        ((View) menuView).post(pendingOpen);
        return true;
    }

    /** Cancels a pending open, or dismisses the open popup; false when there was neither. */
    public boolean hideOverflowMenu() {
        if (pendingOpen != null && menuView != null) {
            ((View) menuView).removeCallbacks(pendingOpen);
            pendingOpen = null;
            return true;
        }
        DismissTarget popup = overflowPopup;
        if (popup != null) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
