/*
 * Touch-forwarding listener for either an action menu item or an overflow button, chosen by kind.
 * For kind 0 it reaches the popup through the item's popup callback and presenter, and it opens
 * the popup by invoking the item. For kind 1 it shows and hides the overflow menu through the
 * button's presenter.
 */
package unnamed;

import android.view.View;

public final class MenuItemForwardingListener extends ForwardingListener {
    // 0: action menu item, 1: overflow button.
    public final int kind;
    public final View view;

    public MenuItemForwardingListener(ActionMenuItemView view) {
        super(view);
        this.kind = 0;
        this.view = view;
    }

    @Override
    public final PopupWindow2 getPopup() {
        // The result stays null when the callback, or the popup held by its presenter, is missing.
        MenuPopup popup = null;
        switch (this.kind) {
            case 0: {
                ItemPopupCallback callback = ((ActionMenuItemView) this.view).mPopupCallback;
                if (callback != null) {
                    DismissTarget helper = ((PresenterPopupCallback) callback).presenter.actionButtonPopup;
                    if (helper != null) {
                        popup = helper.getPopup();
                    }
                }
                return popup;
            }
            default: {
                DismissTarget helper = ((OverflowMenuButton) this.view).presenter.overflowPopup;
                return helper != null ? helper.getPopup() : popup;
            }
        }
    }

    @Override
    public final boolean startForwarding() {
        switch (this.kind) {
            case 0: {
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.view;
                MenuItemInvoker invoker = actionMenuItemView.mItemInvoker;
                // Forwarding starts only if the invoker accepts the item and a popup is showing
                // afterwards; otherwise touches are not forwarded.
                if (invoker != null && invoker.invokeItem(actionMenuItemView.mItemData)) {
                    PopupWindow2 popup = getPopup();
                    if (popup != null && popup.isShowing()) {
                        return true;
                    }
                }
                return false;
            }
            // The overflow menu is always requested, so forwarding always starts.
            default:
                ((OverflowMenuButton) this.view).presenter.showOverflowMenu();
                return true;
        }
    }

    @Override
    public boolean dismissPopup() {
        switch (this.kind) {
            case 1: {
                OverflowPresenter presenter = ((OverflowMenuButton) this.view).presenter;
                // While an open is still pending, nothing is hidden and false is returned.
                if (presenter.pendingOpen != null) {
                    return false;
                }
                presenter.hideOverflowMenu();
                return true;
            }
            default:
                return super.dismissPopup();
        }
    }

    /**
     * The anchor is the view given to the base listener, while the casts in the methods use
     * button.
     */
    public MenuItemForwardingListener(OverflowMenuButton button, OverflowMenuButton anchor) {
        super(anchor);
        this.kind = 1;
        this.view = button;
    }
}
